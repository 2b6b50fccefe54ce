// Stand-in for media3's Timeline.Window.
package unnamed;

/** What is known of one playlist item. Long.MIN_VALUE + 1 is unset. */
public final class TimelineWindow {
    /** Window start, ms since the epoch. */
    public long windowStartTimeMs;
    /** Offset from elapsed realtime to the epoch, ms. */
    public long elapsedRealtimeEpochOffsetMs;
    /** Live configuration; null when the item is not live. */
    public LiveConfiguration liveConfiguration;
    /** Default position, us. */
    public long defaultPositionUs;
    /** Duration, us. */
    public long durationUs;
    /** Window start within its first period, us. */
    public long positionInFirstPeriodUs;
}
