// Stand-in for media3's LoadControl.
package unnamed;

/** When to load more media and when to start playing. */
public interface LoadControl {
    Allocator getAllocator(PlayerId playerId);

    default long getBackBufferDurationUs(PlayerId playerId) {
        return 0;
    }

    default void onPrepared(PlayerId playerId) {
    }

    default void onTracksSelected(LoadControlParameters parameters, TrackGroupArray trackGroups, ExoTrackSelection[] trackSelections) {
    }

    default boolean retainBackBufferFromKeyframe(PlayerId playerId) {
        return false;
    }

    default void onStopped(PlayerId playerId) {
    }

    default void onReleased(PlayerId playerId) {
    }

    boolean shouldContinueLoading(LoadControlParameters parameters);

    default boolean shouldContinuePreloading(PlayerId playerId, Timeline timeline, MediaPeriodId mediaPeriodId, long bufferedDurationUs) {
        return false;
    }

    boolean shouldStartPlayback(LoadControlParameters parameters);

    /** The older form, handed on to the one above. */
    default boolean shouldStartPlayback(long bufferedDurationUs, float playbackSpeed, boolean rebuffering, long targetLiveOffsetUs) {
        // Speed and target live offset are dropped here; only the buffered duration and the
        // rebuffering flag reach the parameters.
        return shouldStartPlayback(new LoadControlParameters(bufferedDurationUs, rebuffering));
    }
}
