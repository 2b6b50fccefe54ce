// Stand-in for media3's MediaItem.LiveConfiguration.
package unnamed;

public final class LiveConfiguration {
    /** Target live offset in ms; unset (Long.MIN_VALUE + 1) leaves it to the media. */
    public final long targetOffsetMs = -9223372036854775807L;

    public LiveConfiguration(LiveConfigurationBuilder builder) {
    }
}
