// Stand-in for media3's MediaItem.LiveConfiguration.Builder.
package unnamed;

/** The media's own live settings. */
public final class LiveConfigurationBuilder {
}
