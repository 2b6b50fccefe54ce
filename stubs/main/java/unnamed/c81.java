// Stand-in for media3's Timeline.Window (reached under its obfuscated name).
package unnamed;

/** What is known of one playlist item. Long.MIN_VALUE + 1 is unset. */
public final class c81 {
    /** Window start, ms since the epoch. */
    public long e;
    /** Offset from elapsed realtime to the epoch, ms. */
    public long f;
    /** Live configuration; null when the item is not live. */
    public rh0 i;
    /** Default position, us. */
    public long k;
    /** Duration, us. */
    public long l;
    /** Window start within its first period, us. */
    public long o;
}
