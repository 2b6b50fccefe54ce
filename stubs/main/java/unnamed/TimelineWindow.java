// Stand-in for media3's Timeline.Window.
package unnamed;

/** What is known of one playlist item. Long.MIN_VALUE + 1 is unset. */
public final class TimelineWindow {
    /** Window start, ms since the epoch. */
    public long e;
    /** Offset from elapsed realtime to the epoch, ms. */
    public long f;
    /** Live configuration; null when the item is not live. */
    public LiveConfiguration i;
    /** Default position, us. */
    public long k;
    /** Duration, us. */
    public long l;
    /** Window start within its first period, us. */
    public long o;
}
