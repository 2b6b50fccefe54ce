// Stand-in for media3's MediaItem.ClippingConfiguration.Builder.
package unnamed;

/** No clipping. */
public final class ClippingConfigurationBuilder {
}
