// Stand-in for media3's LoadControl.Parameters.
package unnamed;

/** What a load control decides on. */
public final class LoadControlParameters {
    /** Buffered media ahead of the play position, in microseconds. */
    public final long bufferedDurationUs;
    /** Whether playback stalled for want of data. */
    public final boolean rebuffering;

    public LoadControlParameters(long bufferedDurationUs, boolean rebuffering) {
        this.bufferedDurationUs = bufferedDurationUs;
        this.rebuffering = rebuffering;
    }
}
