// Stand-in for media3's MediaItem.ClippingProperties: the whole item, unclipped.
package unnamed;

public final class ph0 {
    public ph0(ay builder) {
    }
}
