// Stand-in for media3's MediaItem.DrmConfiguration.Builder.
package unnamed;

/** No DRM. */
public final class DrmConfigurationBuilder {
}
