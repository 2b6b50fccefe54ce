// Stand-in for media3's MediaItem.ClippingConfiguration.Builder (reached under its obfuscated name).
package unnamed;

/** No clipping. */
public final class ay {
}
