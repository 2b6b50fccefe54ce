/*
 * Handles playback errors for one ExoPlayer on behalf of NativeVideoPlugin, reading and writing
 * that plugin's fields directly; all other player callbacks are left empty. onPlayerError ignores
 * errors from a player or session the plugin no longer holds. It then records the error code and
 * any HTTP status found in the cause chain, logs both, and asks NativeVideoRules whether a live
 * stream may rejoin its window. A rejoin restarts the same player at its default position;
 * otherwise a failure string is stored, which the plugin's status() reports as state "error".
 */
package com.lantabex.tv;

import android.util.Log;

import androidx.media3.exoplayer.ExoPlayer;

import java.util.Iterator;
import java.util.List;

import unnamed.AudioAttributes;
import unnamed.Timeline;
import unnamed.ExoPlayerImpl;
import unnamed.GeneratedSequence;
import unnamed.Metadata;
import unnamed.CueGroup;
import unnamed.PlaybackException;
import unnamed.ValueTask;
import kotlin.sequences.Sequence;
import unnamed.NativeVideoFunction;
import unnamed.PlaybackParameters;
import unnamed.DeviceInfo;
import unnamed.VideoSize;
import kotlin.sequences.FilteringSequence;
import kotlin.sequences.SequencesKt;
import unnamed.TrackSelectionParameters;
import unnamed.InvalidResponseCodeException;
import unnamed.MediaItem;
import unnamed.PlayerCommands;
import unnamed.Tracks;
import unnamed.PlayerEvents;
import unnamed.PlayerListener;
import unnamed.PositionInfo;
import unnamed.MediaMetadata;
import unnamed.Player;

/**
 * NativeVideoPlugin's open step creates one of these for each player it builds and gives it the
 * session that player was opened for.
 */
public final class NativeVideoPlayerListener implements PlayerListener {
    final NativeVideoPlugin plugin;
    final ExoPlayer engine;
    /**
     * Session id that was current when this listener was made; errors are ignored once
     * plugin.session moves on, even while the same player is still held.
     */
    final long ownedSession;
    /**
     * True when the request was HLS, account live or public live; passed to canRejoinLiveWindow as
     * its first argument.
     */
    final boolean liveContent;

    public NativeVideoPlayerListener(NativeVideoPlugin nativeVideoPlugin, ExoPlayer exoPlayer, long ownedSession, boolean liveContent) {
        this.plugin = nativeVideoPlugin;
        this.engine = exoPlayer;
        this.ownedSession = ownedSession;
        this.liveContent = liveContent;
    }

    /**
     * Returns the throwable's direct cause, or null when it has none.
     */
    public static Throwable causeLambda(Throwable error) {
        return onPlayerError$lambda$0(error);
    }

    private static final Throwable onPlayerError$lambda$0(Throwable error) {
        return error.getCause();
    }

    public void onAudioAttributesChanged(AudioAttributes attributes) {
    }

    @Override
    public void onAudioSessionIdChanged(int i) {
    }

    @Override
    public void onAvailableCommandsChanged(PlayerCommands commands) {
    }

    @Override
    public void onCues(CueGroup cues) {
    }

    public void onDeviceInfoChanged(DeviceInfo deviceInfo) {
    }

    public void onDeviceVolumeChanged(int i, boolean z) {
    }

    @Override
    public void onEvents(Player player, PlayerEvents events) {
    }

    @Override
    public void onIsLoadingChanged(boolean z) {
    }

    @Override
    public void onIsPlayingChanged(boolean z) {
    }

    public void onMaxSeekToPreviousPositionChanged(long j) {
    }

    @Override
    public void onMetadata(Metadata metadata) {
    }

    @Override
    public void onPlayWhenReadyChanged(boolean z, int i) {
    }

    @Override
    public void onPlaybackStateChanged(int i) {
    }

    @Override
    public void onPlaybackSuppressionReasonChanged(int i) {
    }

    @Override
    public void onPlayerErrorChanged(PlaybackException error) {
    }

    @Override
    @Deprecated
    public void onPlayerStateChanged(boolean z, int i) {
    }

    public void onPlaylistMetadataChanged(MediaMetadata metadata) {
    }

    @Override
    @Deprecated
    public void onPositionDiscontinuity(int i) {
    }

    @Override
    public void onRenderedFirstFrame() {
    }

    @Override
    public void onRepeatModeChanged(int i) {
    }

    public void onSeekBackIncrementChanged(long j) {
    }

    public void onSeekForwardIncrementChanged(long j) {
    }

    @Override
    public void onShuffleModeEnabledChanged(boolean z) {
    }

    @Override
    public void onSkipSilenceEnabledChanged(boolean z) {
    }

    @Override
    public void onSurfaceSizeChanged(int i, int i2) {
    }

    @Override
    public void onTimelineChanged(Timeline timeline, int i) {
    }

    @Override
    public void onTrackSelectionParametersChanged(TrackSelectionParameters parameters) {
    }

    @Override
    public void onTracksChanged(Tracks tracks) {
    }

    @Override
    public void onVideoSizeChanged(VideoSize videoSize) {
    }

    @Override
    public void onVolumeChanged(float f) {
    }

    @Override
    @Deprecated
    public void onCues(List list) {
    }

    @Override
    public void onMediaItemTransition(MediaItem mediaItem, int i) {
    }

    @Override
    public void onMediaMetadataChanged(MediaMetadata metadata) {
    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters parameters) {
    }

    @Override
    @Deprecated
    public void onLoadingChanged(boolean z) {
    }

    @Override
    public void onPositionDiscontinuity(PositionInfo oldPosition, PositionInfo newPosition, int i) {
    }

    @Override
    public void onPlayerError(PlaybackException error) {
        int errorCode = error.errorCode;
        // A listener left over from a replaced player must not touch plugin state, so both the
        // player identity and the session are compared before anything is written.
        if (plugin.player != engine) {
            return;
        }
        if (plugin.session != ownedSession) {
            return;
        }

        // Recorded even when the error later leads to a rejoin, so diagnostics show the latest
        // native code.
        plugin.lastNativeErrorCode = errorCode;

        // The error and up to seven of its causes
        Sequence cause =
                SequencesKt.take(
                        new GeneratedSequence(
                                new ValueTask(4, error),
                                new NativeVideoFunction(1),
                                2),
                        8);

        // Keeps the chain entries accepted by InvalidResponseCodeFilter; the first one is cast to
        // InvalidResponseCodeException, so the filter must only pass that type.
        FilteringSequence httpErrors =
                new FilteringSequence(cause, true, InvalidResponseCodeFilter.INSTANCE);

        Iterator iterator = httpErrors.iterator();
        InvalidResponseCodeException firstHttpError =
                iterator.hasNext()
                        ? (InvalidResponseCodeException) iterator.next()
                        : null;

        Integer httpStatus =
                firstHttpError != null ? firstHttpError.responseCode : null;

        // Only codes from 100 to 599 are kept: a 404 is stored, while 0 or 600 leaves
        // lastHttpStatus null, as does a chain with no HTTP error; each error overwrites the
        // previous value.
        plugin.lastHttpStatus =
                httpStatus != null && (
                        100 <= httpStatus.intValue() && httpStatus.intValue() < 600
                )
                        ? httpStatus
                        : null;

        // A missing HTTP status is logged as http=0.
        Log.w(
                "GenXPlayback",
                "native-error code="
                        + errorCode
                        + " http="
                        + (plugin.lastHttpStatus != null ? plugin.lastHttpStatus.intValue() : 0)
                        + " recoveries="
                        + plugin.liveWindowRecoveries
        );

        // The count passed is the number of rejoins already made since open reset it to zero.
        boolean rejoin = NativeVideoRules.INSTANCE.canRejoinLiveWindow(
                        liveContent,
                        errorCode,
                        plugin.liveWindowRecoveries
                );

        if (rejoin) {
            // Counting before the restart means the next error is judged with the higher count.
            // The restart sets speed back to 1.0 with the old pitch, seeks the current item to the
            // unset time so its default position is used, and prepares again, leaving failure
            // untouched.
            plugin.liveWindowRecoveries++;
            ((ExoPlayerImpl) engine).setPlaybackParameters(
                    new PlaybackParameters(
                            1.0f,
                            ((ExoPlayerImpl) engine).getPlaybackParameters().pitch
                    )
            );
            ((ExoPlayerImpl) engine).seekTo(
                    ((ExoPlayerImpl) engine).getCurrentMediaItemIndex(),
                    -9223372036854775807L,
                    false
            );
            ((ExoPlayerImpl) engine).prepare();
            return;
        }

        // Reached only when no rejoin happens; a non-null failure makes status() report "error"
        // until the next open clears it.
        plugin.failure = NativeVideoRules.INSTANCE.failure(
                errorCode,
                plugin.lastHttpStatus
        );
    }
}
