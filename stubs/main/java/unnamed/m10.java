// Stand-in for media3's MediaItem.DrmConfiguration.Builder (reached under its obfuscated name).
package unnamed;

/** No DRM. */
public final class m10 {
}
