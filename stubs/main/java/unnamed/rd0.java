// Stand-in for media3's LoadControl (reached under its obfuscated name).
package unnamed;

/** When to load more media and when to start playing. */
public interface rd0 {
    u3 getAllocator(ur0 playerId);

    default long getBackBufferDurationUs(ur0 playerId) {
        return 0;
    }

    default void onPrepared(ur0 playerId) {
    }

    default void onTracksSelected(qd0 parameters, m91 trackGroups, ow[] trackSelections) {
    }

    default boolean retainBackBufferFromKeyframe(ur0 playerId) {
        return false;
    }

    default void onStopped(ur0 playerId) {
    }

    default void onReleased(ur0 playerId) {
    }

    boolean shouldContinueLoading(qd0 parameters);

    default boolean shouldContinuePreloading(ur0 playerId, d81 timeline, ji0 mediaPeriodId, long bufferedDurationUs) {
        return false;
    }

    boolean shouldStartPlayback(qd0 parameters);

    /** The older form, handed on to the one above. */
    default boolean shouldStartPlayback(long bufferedDurationUs, float playbackSpeed, boolean rebuffering, long targetLiveOffsetUs) {
        return shouldStartPlayback(new qd0(bufferedDurationUs, rebuffering));
    }
}
