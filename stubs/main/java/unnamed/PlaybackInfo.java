// Stand-in for media3's PlaybackInfo.
package unnamed;

/** The playlist, position and state of a player at one moment. */
public final class PlaybackInfo {
    /** Timeline. */
    public final Timeline timeline;
    /** Playing period. */
    public final MediaPeriodId periodId;
    /** Playback state: 1 idle, 2 buffering, 3 ready, 4 ended. */
    public final int playbackState;
    /** Whether media is loading. */
    public final boolean isLoading;
    /** Whether playback sleeps while offloaded. */
    public final boolean sleepingForOffload;
    /** Buffered position, us. */
    public long bufferedPositionUs;
    /** Buffered duration ahead of the position, us. */
    public long totalBufferedDurationUs;
    /** Position, us. */
    public final long positionUs;
    public final MediaPeriodId loadingPeriodId;

    PlaybackInfo(Timeline timeline, MediaPeriodId periodId, MediaPeriodId loadingPeriodId, int playbackState, boolean isLoading, boolean sleepingForOffload,
            long bufferedPositionUs, long totalBufferedDurationUs, long positionUs) {
        this.timeline = timeline;
        this.periodId = periodId;
        this.loadingPeriodId = loadingPeriodId;
        this.playbackState = playbackState;
        this.isLoading = isLoading;
        this.sleepingForOffload = sleepingForOffload;
        this.bufferedPositionUs = bufferedPositionUs;
        this.totalBufferedDurationUs = totalBufferedDurationUs;
        this.positionUs = positionUs;
    }

    /** A copy whose position is brought up to date; nothing plays here, so the position is unchanged. */
    public PlaybackInfo copyWithEstimatedPosition() {
        return new PlaybackInfo(timeline, periodId, loadingPeriodId, playbackState, isLoading, sleepingForOffload, bufferedPositionUs, totalBufferedDurationUs, positionUs);
    }

    /** A copy that loads the period. */
    public PlaybackInfo copyWithLoadingMediaPeriodId(MediaPeriodId loadingPeriodId) {
        return new PlaybackInfo(timeline, periodId, loadingPeriodId, playbackState, isLoading, sleepingForOffload, bufferedPositionUs, totalBufferedDurationUs, positionUs);
    }

    PlaybackInfo withState(int playbackState) {
        return new PlaybackInfo(timeline, periodId, loadingPeriodId, playbackState, isLoading, sleepingForOffload, bufferedPositionUs, totalBufferedDurationUs, positionUs);
    }

    /** A copy on the timeline at the period and position, with nothing buffered ahead. */
    PlaybackInfo at(Timeline timeline, MediaPeriodId periodId, long positionUs) {
        return new PlaybackInfo(timeline, periodId, periodId, playbackState, isLoading, sleepingForOffload, positionUs, 0, positionUs);
    }
}
