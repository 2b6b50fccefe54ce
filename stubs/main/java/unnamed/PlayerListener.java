// Stand-in for media3's Player.Listener.
package unnamed;

import java.util.List;

/** Every call does nothing unless overridden. */
public interface PlayerListener {
    /**
     * This stub lacks onAudioAttributesChanged, onDeviceInfoChanged and onPlaylistMetadataChanged,
     * which media3's Player.Listener declares.
     */
    default void onAudioSessionIdChanged(int audioSessionId) {
    }

    default void onAvailableCommandsChanged(PlayerCommands availableCommands) {
    }

    default void onCues(CueGroup cueGroup) {
    }

    @Deprecated
    default void onCues(List cues) {
    }

    default void onDeviceVolumeChanged(int volume, boolean muted) {
    }

    default void onEvents(Player player, PlayerEvents events) {
    }

    default void onIsLoadingChanged(boolean isLoading) {
    }

    @Deprecated
    default void onLoadingChanged(boolean isLoading) {
    }

    default void onIsPlayingChanged(boolean isPlaying) {
    }

    default void onMediaItemTransition(MediaItem mediaItem, int reason) {
    }

    default void onMediaMetadataChanged(MediaMetadata mediaMetadata) {
    }

    default void onMetadata(Metadata metadata) {
    }

    default void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {
    }

    default void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
    }

    default void onPlaybackStateChanged(int playbackState) {
    }

    default void onPlaybackSuppressionReasonChanged(int playbackSuppressionReason) {
    }

    default void onPlayerError(PlaybackException error) {
    }

    default void onPlayerErrorChanged(PlaybackException error) {
    }

    @Deprecated
    default void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
    }

    @Deprecated
    default void onPositionDiscontinuity(int reason) {
    }

    default void onPositionDiscontinuity(PositionInfo oldPosition, PositionInfo newPosition, int reason) {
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

    default void onTimelineChanged(Timeline timeline, int reason) {
    }

    default void onTrackSelectionParametersChanged(TrackSelectionParameters parameters) {
    }

    default void onTracksChanged(Tracks tracks) {
    }

    default void onVideoSizeChanged(VideoSize videoSize) {
    }

    default void onVolumeChanged(float volume) {
    }
}
