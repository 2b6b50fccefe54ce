// Stand-in for media3's MediaItem.ClippingProperties.
package unnamed;

/** The whole item, unclipped. */
public final class ClippingProperties {
    public ClippingProperties(ClippingConfigurationBuilder builder) {
    }
}
