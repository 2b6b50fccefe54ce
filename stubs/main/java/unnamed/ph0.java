// Stand-in for media3's MediaItem.ClippingProperties (reached under its obfuscated name).
package unnamed;

/** The whole item, unclipped. */
public final class ph0 {
    public ph0(ay builder) {
    }
}
