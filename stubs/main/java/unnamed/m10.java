// Stand-in for media3's MediaItem.DrmConfiguration.Builder: no DRM.
package unnamed;

public final class m10 {
}
