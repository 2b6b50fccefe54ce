// Stand-in for media3's DataSpec (reached under its obfuscated name).
package unnamed;

/** What a transfer reads. */
public final class wm {
}
