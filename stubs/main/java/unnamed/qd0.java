// Stand-in for media3's LoadControl.Parameters (reached under its obfuscated name).
package unnamed;

/** What a load control decides on. */
public final class qd0 {
    /** Buffered media ahead of the play position, in microseconds. */
    public final long d;
    /** Whether playback stalled for want of data. */
    public final boolean f;

    public qd0(long bufferedDurationUs, boolean rebuffering) {
        d = bufferedDurationUs;
        f = rebuffering;
    }
}
