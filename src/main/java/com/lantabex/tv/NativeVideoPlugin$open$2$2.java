package com.lantabex.tv;

import android.util.Log;

import androidx.media3.exoplayer.ExoPlayer;

import java.util.List;

import unnamed.ba;
import unnamed.d81;
import unnamed.dw;
import unnamed.gr;
import unnamed.kk0;
import unnamed.km;
import unnamed.lq0;
import unnamed.mm0;
import kotlin.sequences.Sequence;
import unnamed.nm0;
import unnamed.nx;
import unnamed.oq0;
import unnamed.pr;
import unnamed.r01;
import unnamed.sd1;
import kotlin.sequences.FilteringSequence;
import unnamed.t91;
import unnamed.v30;
import unnamed.vh0;
import unnamed.vq0;
import unnamed.w91;
import unnamed.wq0;
import unnamed.xq0;
import unnamed.yq0;
import unnamed.zh0;
import unnamed.zq0;

/**
 * Player listener bound to one player and one session id; only onPlayerError does anything.
 */
public final class NativeVideoPlugin$open$2$2 implements xq0 {
    final NativeVideoPlugin plugin;
    final ExoPlayer engine;
    final long ownedSession;
    final boolean liveContent;

    public NativeVideoPlugin$open$2$2(NativeVideoPlugin nativeVideoPlugin, ExoPlayer exoPlayer, long ownedSession, boolean liveContent) {
        this.plugin = nativeVideoPlugin;
        this.engine = exoPlayer;
        this.ownedSession = ownedSession;
        this.liveContent = liveContent;
    }

    public static Throwable a(Throwable error) {
        return onPlayerError$lambda$0(error);
    }

    /**
     * Step for walking the cause chain; a null cause ends it.
     */
    private static final Throwable onPlayerError$lambda$0(Throwable error) {
        return error.getCause();
    }

    public void onAudioAttributesChanged(ba attributes) {
    }

    @Override
    public void onAudioSessionIdChanged(int i) {
    }

    @Override
    public void onAvailableCommandsChanged(vq0 commands) {
    }

    @Override
    public void onCues(km cues) {
    }

    public void onDeviceInfoChanged(pr deviceInfo) {
    }

    public void onDeviceVolumeChanged(int i, boolean z) {
    }

    @Override
    public void onEvents(zq0 player, wq0 events) {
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
    public void onMetadata(kk0 metadata) {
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
    public void onPlayerErrorChanged(lq0 error) {
    }

    @Override
    @Deprecated
    public void onPlayerStateChanged(boolean z, int i) {
    }

    public void onPlaylistMetadataChanged(zh0 metadata) {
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
    public void onTimelineChanged(d81 timeline, int i) {
    }

    @Override
    public void onTrackSelectionParametersChanged(t91 parameters) {
    }

    @Override
    public void onTracksChanged(w91 tracks) {
    }

    @Override
    public void onVideoSizeChanged(sd1 videoSize) {
    }

    @Override
    public void onVolumeChanged(float f) {
    }

    @Override
    @Deprecated
    public void onCues(List list) {
    }

    @Override
    public void onMediaItemTransition(vh0 mediaItem, int i) {
    }

    @Override
    public void onMediaMetadataChanged(zh0 metadata) {
    }

    @Override
    public void onPlaybackParametersChanged(oq0 parameters) {
    }

    @Override
    @Deprecated
    public void onLoadingChanged(boolean z) {
    }

    @Override
    public void onPositionDiscontinuity(yq0 oldPosition, yq0 newPosition, int i) {
    }

    @Override
    public void onPlayerError(lq0 error) {
        int errorCode = error.h;
        // Errors from a replaced player or an older session are dropped, so they cannot overwrite
        // the current session's error fields.
        if (plugin.player != engine) {
            return;
        }
        if (plugin.session != ownedSession) {
            return;
        }

        // The raw error code is stored even when the error is later recovered by a rejoin.
        plugin.lastNativeErrorCode = errorCode;

        // The error and up to seven of its causes
        Sequence cause =
                r01.U(
                        new gr(
                                new mm0(4, error),
                                new nm0(1),
                                2),
                        8);

        FilteringSequence httpErrors =
                new FilteringSequence(cause, true, NativeVideoPlugin$open$2$2$onPlayerError$$inlined$filterIsInstance$1.INSTANCE);

        nx iterator = new nx(httpErrors);
        v30 firstHttpError =
                iterator.hasNext()
                        ? (v30) iterator.next()
                        : null;

        Integer httpStatus =
                firstHttpError != null ? firstHttpError.j : null;

        // Only statuses from 100 to 599 are kept. Example: 0 or 700 stores null.
        plugin.lastHttpStatus =
                httpStatus != null && (
                        100 <= httpStatus.intValue() && httpStatus.intValue() < 600
                )
                        ? httpStatus
                        : null;

        Log.w(
                "GenXPlayback",
                "native-error code="
                        + errorCode
                        + " http="
                        + (plugin.lastHttpStatus != null ? plugin.lastHttpStatus.intValue() : 0)
                        + " recoveries="
                        + plugin.liveWindowRecoveries
        );

        // Gets the recovery count from before this error; the increment below counts this rejoin.
        boolean rejoin = NativeVideoRules.INSTANCE.canRejoinLiveWindow(
                        liveContent,
                        errorCode,
                        plugin.liveWindowRecoveries
                );

        // A rejoin resets the speed to 1.0, seeks to the default position and restarts, without
        // setting failure, so status does not turn to "error".
        if (rejoin) {
            plugin.liveWindowRecoveries++;
            ((dw) engine).O(
                    new oq0(
                            1.0f,
                            ((dw) engine).r().b
                    )
            );
            ((dw) engine).H(
                    ((dw) engine).i(),
                    -9223372036854775807L,
                    false
            );
            ((dw) engine).E();
            return;
        }

        // Setting failure makes status report "error" until the next open.
        plugin.failure = NativeVideoRules.INSTANCE.failure(
                errorCode,
                plugin.lastHttpStatus
        );
    }
}
