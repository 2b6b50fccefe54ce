// Stand-in for media3's MediaItem.LiveConfiguration.Builder (reached under its obfuscated name).
package unnamed;

/** The media's own live settings. */
public final class qh0 {
}
