// Stand-in for media3's PlaybackInfo (reached under its obfuscated name).
package unnamed;

/** The playlist, position and state of a player at one moment. */
public final class mq0 {
    /** Timeline. */
    public final d81 a;
    /** Playing period. */
    public final ji0 b;
    /** Playback state: 1 idle, 2 buffering, 3 ready, 4 ended. */
    public final int e;
    /** Whether media is loading. */
    public final boolean g;
    /** Whether playback sleeps while offloaded. */
    public final boolean p;
    /** Buffered position, us. */
    public long q;
    /** Buffered duration ahead of the position, us. */
    public long r;
    /** Position, us. */
    public final long s;
    public final ji0 loadingPeriodId;

    mq0(d81 timeline, ji0 periodId, ji0 loadingPeriodId, int playbackState, boolean isLoading, boolean sleepingForOffload,
            long bufferedPositionUs, long totalBufferedDurationUs, long positionUs) {
        a = timeline;
        b = periodId;
        this.loadingPeriodId = loadingPeriodId;
        e = playbackState;
        g = isLoading;
        p = sleepingForOffload;
        q = bufferedPositionUs;
        r = totalBufferedDurationUs;
        s = positionUs;
    }

    /** A copy whose position is brought up to date; nothing plays here, so the position is unchanged. */
    public mq0 a() {
        return new mq0(a, b, loadingPeriodId, e, g, p, q, r, s);
    }

    /** A copy that loads the period. */
    public mq0 c(ji0 loadingPeriodId) {
        return new mq0(a, b, loadingPeriodId, e, g, p, q, r, s);
    }

    mq0 withState(int playbackState) {
        return new mq0(a, b, loadingPeriodId, playbackState, g, p, q, r, s);
    }

    /** A copy on the timeline at the period and position, with nothing buffered ahead. */
    mq0 at(d81 timeline, ji0 periodId, long positionUs) {
        return new mq0(timeline, periodId, periodId, e, g, p, positionUs, 0, positionUs);
    }
}
