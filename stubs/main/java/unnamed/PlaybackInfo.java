// Stand-in for media3's PlaybackInfo.
package unnamed;

/** The playlist, position and state of a player at one moment. */
public final class PlaybackInfo {
    /** Timeline. */
    public final Timeline a;
    /** Playing period. */
    public final MediaPeriodId b;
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
    public final MediaPeriodId loadingPeriodId;

    PlaybackInfo(Timeline timeline, MediaPeriodId periodId, MediaPeriodId loadingPeriodId, int playbackState, boolean isLoading, boolean sleepingForOffload,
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
    public PlaybackInfo a() {
        return new PlaybackInfo(a, b, loadingPeriodId, e, g, p, q, r, s);
    }

    /** A copy that loads the period. */
    public PlaybackInfo c(MediaPeriodId loadingPeriodId) {
        return new PlaybackInfo(a, b, loadingPeriodId, e, g, p, q, r, s);
    }

    PlaybackInfo withState(int playbackState) {
        return new PlaybackInfo(a, b, loadingPeriodId, playbackState, g, p, q, r, s);
    }

    /** A copy on the timeline at the period and position, with nothing buffered ahead. */
    PlaybackInfo at(Timeline timeline, MediaPeriodId periodId, long positionUs) {
        return new PlaybackInfo(timeline, periodId, periodId, e, g, p, positionUs, 0, positionUs);
    }
}
