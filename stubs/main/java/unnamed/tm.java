// Stand-in for media3's DataSource (reached under its obfuscated name).
package unnamed;

/** Where a transfer reads from. */
public interface tm {
}
