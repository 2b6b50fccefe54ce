// Stand-in for media3's Player.Listener (reached under its obfuscated name).
package unnamed;

import java.util.List;

/** Every call does nothing unless overridden. */
public interface xq0 {
    default void onAudioSessionIdChanged(int audioSessionId) {
    }

    default void onAvailableCommandsChanged(vq0 availableCommands) {
    }

    default void onCues(km cueGroup) {
    }

    @Deprecated
    default void onCues(List cues) {
    }

    default void onDeviceVolumeChanged(int volume, boolean muted) {
    }

    default void onEvents(zq0 player, wq0 events) {
    }

    default void onIsLoadingChanged(boolean isLoading) {
    }

    @Deprecated
    default void onLoadingChanged(boolean isLoading) {
    }

    default void onIsPlayingChanged(boolean isPlaying) {
    }

    default void onMediaItemTransition(vh0 mediaItem, int reason) {
    }

    default void onMediaMetadataChanged(zh0 mediaMetadata) {
    }

    default void onMetadata(kk0 metadata) {
    }

    default void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {
    }

    default void onPlaybackParametersChanged(oq0 playbackParameters) {
    }

    default void onPlaybackStateChanged(int playbackState) {
    }

    default void onPlaybackSuppressionReasonChanged(int playbackSuppressionReason) {
    }

    default void onPlayerError(lq0 error) {
    }

    default void onPlayerErrorChanged(lq0 error) {
    }

    @Deprecated
    default void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
    }

    @Deprecated
    default void onPositionDiscontinuity(int reason) {
    }

    default void onPositionDiscontinuity(yq0 oldPosition, yq0 newPosition, int reason) {
    }

    default void onRenderedFirstFrame() {
    }

    default void onRepeatModeChanged(int repeatMode) {
    }

    default void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
    }

    default void onSkipSilenceEnabledChanged(boolean skipSilenceEnabled) {
    }

    default void onSurfaceSizeChanged(int width, int height) {
    }

    default void onTimelineChanged(d81 timeline, int reason) {
    }

    default void onTrackSelectionParametersChanged(t91 parameters) {
    }

    default void onTracksChanged(w91 tracks) {
    }

    default void onVideoSizeChanged(sd1 videoSize) {
    }

    default void onVolumeChanged(float volume) {
    }
}
