// Stand-in for media3's ExoPlayerImpl.
package unnamed;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Pair;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import androidx.media3.exoplayer.ExoPlayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Random;

/**
 * Keeps the player's state on the application thread (playlist, play-when-ready, position,
 * speed, volume, track selection, playback state), calls its listeners and hands each change to
 * the playback thread (ExoPlayerImplInternal). It loads and renders no media: a prepared item stays buffering, with
 * no tracks, video size or duration.
 */
public final class ExoPlayerImpl implements ExoPlayer {
    /** Unset time. */
    private static final long UNSET = -9223372036854775807L;
    /** Period uid while the playlist is empty. */
    private static final Object PLACEHOLDER_UID = new Object();

    static {
        MediaLibraryInfo.registerModule("media3.exoplayer");
    }

    /** Scratch window. */
    public final TimelineWindow window = new TimelineWindow();
    /** Application thread's handler. */
    public final HandlerWrapper applicationHandler;
    public final ExoPlayerImplInternal internalPlayer;
    public final ListenerSet listeners = new ListenerSet();
    /** Playlist items. */
    public final ArrayList<MediaSourceHolderSnapshot> mediaSourceHolderSnapshots = new ArrayList<>();
    /** Whether media sources are prepared lazily. */
    public final boolean useLazyPreparation = true;
    /** Media source factory. */
    public final DefaultMediaSourceFactory mediaSourceFactory;
    public final DefaultAnalyticsCollector analyticsCollector;
    public final DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
    public final StreamVolumeManager streamVolumeManager;
    public final WakeLockManager wakeLockManager = new WakeLockManager();
    public final WifiLockManager wifiLockManager = new WifiLockManager();
    public final StuckPlayerDetector stuckPlayerDetector;
    /** Listener for the context's device id, from API 34. */
    public final DefaultDataSourceFactory deviceIdListener;
    /** Shuffle mode. */
    public boolean shuffleModeEnabled;
    /** Playlist changes the playback thread has not applied yet. */
    public int pendingOperationAcks;
    public DefaultShuffleOrder shuffleOrder = new DefaultShuffleOrder(new Random());
    /** Format of the video playing; none here. */
    public Format videoFormat;
    /** A surface the player made itself and must release; none here. */
    public Surface ownedSurface;
    /** Video decoder counters, null until a video renderer runs (none does here). */
    public DecoderCounters videoDecoderCounters;
    /** Audio decoder counters, null until an audio renderer runs (none does here). */
    public DecoderCounters audioDecoderCounters;
    /** Volume. */
    public float volume = 1f;
    public CueGroup currentCueGroup = CueGroup.EMPTY_TIME_ZERO;
    /** Whether the player was released. */
    public boolean playerReleased;
    public VideoSize videoSize = new VideoSize(0, 0, 1f);
    /** Playback info. */
    public PlaybackInfo playbackInfo;
    /** The context's device id, as its listener last heard it. */
    int deviceId;
    final Renderer[] renderers;
    private final Looper applicationLooper;
    private final Tracks tracks = new Tracks(RegularImmutableList.EMPTY);
    private boolean playWhenReady;
    private PlaybackParameters playbackParameters = new PlaybackParameters(1f, 1f);
    private TrackSelectionParameters trackSelectionParameters = new TrackSelectorParameters(new HashSet<>(), new HashMap<>());
    /** The window index a seek or playlist change asked for. */
    private int maskingWindowIndex;
    private SurfaceHolder surfaceHolder;
    private final SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            setVideoOutput(holder.getSurface());
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            setVideoOutput(null);
        }
    };

    public ExoPlayerImpl(ExoPlayerBuilder builder) {
        applicationLooper = Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper();
        Handler handler = new Handler(applicationLooper);
        applicationHandler = new HandlerWrapper(handler);
        mediaSourceFactory = (DefaultMediaSourceFactory) builder.mediaSourceFactorySupplier.get();
        renderers = builder.renderersFactory.createRenderers(handler, null, null);
        analyticsCollector = new DefaultAnalyticsCollector(new HandlerWrapper(handler));
        bandwidthMeter.addEventListener(analyticsCollector);
        internalPlayer = new ExoPlayerImplInternal((LoadControl) builder.loadControlSupplier.get(), PlayerId.UNSET, () -> applicationHandler.post(() -> pendingOperationAcks--));
        streamVolumeManager = new StreamVolumeManager(builder.context, listeners);
        stuckPlayerDetector = new StuckPlayerDetector(this, new HandlerWrapper(handler));
        deviceIdListener = Build.VERSION.SDK_INT >= 34 ? new DefaultDataSourceFactory(builder.context, this) : null;
        MediaPeriodId placeholder = new MediaPeriodId(PLACEHOLDER_UID);
        playbackInfo = new PlaybackInfo(new PlaylistTimeline(mediaSourceHolderSnapshots, shuffleOrder), placeholder, placeholder, 1, false, false, 0, 0, 0);
    }

    /** Throws unless called on the thread the player was built on. */
    public void verifyApplicationThread() {
        if (Looper.myLooper() != applicationLooper) {
            throw new IllegalStateException("Player is accessed on the wrong thread");
        }
    }

    /** The playback info with another playback state. */
    public static PlaybackInfo maskPlaybackState(PlaybackInfo playbackInfo, int playbackState) {
        return playbackInfo.withState(playbackState);
    }

    /** The playback info moved onto the timeline, at a (window index, position in us) pair from getPeriodPosition. */
    public PlaybackInfo maskTimelineAndPosition(PlaybackInfo playbackInfo, Timeline timeline, Pair<Integer, Long> position) {
        int windowIndex = position.first;
        maskingWindowIndex = windowIndex;
        Object uid = windowIndex < 0 || windowIndex >= timeline.windowCount ? PLACEHOLDER_UID : timeline.uid(windowIndex);
        return playbackInfo.at(timeline, new MediaPeriodId(uid), position.second);
    }

    /** Where to play from: the window (its first one when out of range) and the position in us, its default when unset. */
    public Pair<Integer, Long> getPeriodPosition(Timeline timeline, int windowIndex, long positionMs) {
        if (timeline.isEmpty()) {
            return Pair.create(windowIndex, positionMs == UNSET ? 0L : Util.msToUs(positionMs));
        }
        if (windowIndex == -1 || windowIndex >= timeline.windowCount) {
            windowIndex = timeline.getFirstWindowIndex(shuffleModeEnabled);
        }
        return Pair.create(windowIndex, positionMs == UNSET ? timeline.getWindow(windowIndex, window, 0).defaultPositionUs : Util.msToUs(positionMs));
    }

    /** Prepares an idle player: it buffers, or ends at once with an empty playlist. */
    public void prepare() {
        verifyApplicationThread();
        if (playbackInfo.playbackState != 1) {
            return;
        }
        internalPlayer.handler.obtainMessage(ExoPlayerImplInternal.PREPARE, null).sendToTarget();
        updatePlaybackInfo(maskPlaybackState(playbackInfo, playbackInfo.timeline.isEmpty() ? 4 : 2), 1, false, 0, 0, -1, false);
    }

    public void removeListener(PlayerListener listener) {
        verifyApplicationThread();
        listeners.remove(listener);
    }

    /** Stops following the video surface. */
    public void removeSurfaceCallbacks() {
        if (surfaceHolder != null) {
            surfaceHolder.removeCallback(surfaceCallback);
            surfaceHolder = null;
        }
    }

    /** Seeks to the position in ms (unset for the default) in the window; a ready or ended player buffers again. */
    public void seekTo(int windowIndex, long positionMs, boolean repeatCurrentMediaItem) {
        verifyApplicationThread();
        Timeline timeline = playbackInfo.timeline;
        if (windowIndex < 0 || !timeline.isEmpty() && windowIndex >= timeline.windowCount) {
            throw new IllegalSeekPositionException();
        }
        PlaybackInfo playbackInfo = maskTimelineAndPosition(this.playbackInfo, timeline, getPeriodPosition(timeline, windowIndex, positionMs));
        if (playbackInfo.playbackState == 3 || playbackInfo.playbackState == 4 && !timeline.isEmpty()) {
            playbackInfo = maskPlaybackState(playbackInfo, 2);
        }
        internalPlayer.handler.obtainMessage(ExoPlayerImplInternal.SEEK_TO, playbackInfo.positionUs).sendToTarget();
        updatePlaybackInfo(playbackInfo, 1, true, 1, playbackInfo.positionUs, -1, repeatCurrentMediaItem);
    }

    public void seekTo(long positionMs) {
        seekTo(getCurrentMediaItemIndex(), positionMs, false);
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        verifyApplicationThread();
        if (this.playWhenReady == playWhenReady) {
            return;
        }
        boolean wasPlaying = isPlaying();
        this.playWhenReady = playWhenReady;
        internalPlayer.handler.obtainMessage(ExoPlayerImplInternal.SET_PLAY_WHEN_READY, playWhenReady).sendToTarget();
        listeners.sendEvent(5, listener -> listener.onPlayWhenReadyChanged(playWhenReady, 1));
        stateChanged(wasPlaying);
    }

    public void setPlaybackParameters(PlaybackParameters parameters) {
        verifyApplicationThread();
        if (parameters.speed == playbackParameters.speed && parameters.pitch == playbackParameters.pitch) {
            return;
        }
        playbackParameters = parameters;
        internalPlayer.handler.obtainMessage(ExoPlayerImplInternal.SET_PLAYBACK_PARAMETERS, parameters).sendToTarget();
        listeners.sendEvent(12, listener -> listener.onPlaybackParametersChanged(parameters));
    }

    public void setTrackSelectionParameters(TrackSelectionParameters parameters) {
        verifyApplicationThread();
        trackSelectionParameters = parameters;
        listeners.sendEvent(19, listener -> listener.onTrackSelectionParametersChanged(parameters));
    }

    /**
     * Makes the playback info current and tells the listeners when its timeline or state changed. The
     * position-discontinuity arguments change nothing here.
     */
    public void updatePlaybackInfo(PlaybackInfo playbackInfo, int timelineChangeReason, boolean positionDiscontinuity, int discontinuityReason,
            long discontinuityWindowStartPositionUs, int oldMaskingMediaItemIndex, boolean repeatCurrentMediaItem) {
        PlaybackInfo old = this.playbackInfo;
        boolean wasPlaying = isPlaying();
        this.playbackInfo = playbackInfo;
        if (old.timeline != playbackInfo.timeline) {
            listeners.sendEvent(0, listener -> listener.onTimelineChanged(playbackInfo.timeline, timelineChangeReason));
        }
        if (old.playbackState != playbackInfo.playbackState) {
            listeners.sendEvent(4, listener -> listener.onPlaybackStateChanged(playbackInfo.playbackState));
        }
        stateChanged(wasPlaying);
    }

    /** Buffered position, ms. */
    public long getBufferedPosition() {
        verifyApplicationThread();
        return Util.usToMs(playbackInfo.bufferedPositionUs);
    }

    /** Content position, ms. */
    public long getContentPosition(PlaybackInfo playbackInfo) {
        return Util.usToMs(getCurrentPositionUs(playbackInfo));
    }

    /** Current item's index. */
    public int getCurrentMediaItemIndex() {
        verifyApplicationThread();
        int index = getCurrentWindowIndex(playbackInfo);
        return index == -1 ? 0 : index;
    }

    /** Position, ms. */
    public long getCurrentPosition() {
        verifyApplicationThread();
        return Util.usToMs(getCurrentPositionUs(playbackInfo));
    }

    /** Position, us; nothing plays here, so it moves only on a seek. */
    public long getCurrentPositionUs(PlaybackInfo playbackInfo) {
        return playbackInfo.positionUs;
    }

    public Timeline getCurrentTimeline() {
        verifyApplicationThread();
        return playbackInfo.timeline;
    }

    public Tracks getCurrentTracks() {
        verifyApplicationThread();
        return tracks;
    }

    /** The playing window's index, or the one asked for while it is not in the timeline. */
    public int getCurrentWindowIndex(PlaybackInfo playbackInfo) {
        int index = playbackInfo.timeline.isEmpty() ? -1 : playbackInfo.timeline.indexOf(playbackInfo.periodId.periodUid);
        return index == -1 ? maskingWindowIndex : index;
    }

    /** Duration, ms; unset while unknown. */
    public long getDuration() {
        verifyApplicationThread();
        return playbackInfo.timeline.isEmpty() ? UNSET : Util.usToMs(playbackInfo.timeline.getWindow(getCurrentMediaItemIndex(), window, 0).durationUs);
    }

    /** Play-when-ready. */
    public boolean getPlayWhenReady() {
        verifyApplicationThread();
        return playWhenReady;
    }

    public PlaybackParameters getPlaybackParameters() {
        verifyApplicationThread();
        return playbackParameters;
    }

    /** Playback state: 1 idle, 2 buffering, 3 ready, 4 ended. */
    public int getPlaybackState() {
        verifyApplicationThread();
        return playbackInfo.playbackState;
    }

    public TrackSelectionParameters getTrackSelectionParameters() {
        verifyApplicationThread();
        return trackSelectionParameters;
    }

    /** Whether the current item is live. */
    public boolean isCurrentMediaItemLive() {
        verifyApplicationThread();
        Timeline timeline = playbackInfo.timeline;
        return !timeline.isEmpty() && timeline.getWindow(getCurrentMediaItemIndex(), window, 0).liveConfiguration != null;
    }

    /** Whether it plays: ready and meant to play. */
    public boolean isPlaying() {
        verifyApplicationThread();
        return playWhenReady && playbackInfo.playbackState == 3;
    }

    @Override
    public void setVideoSurfaceView(SurfaceView surfaceView) {
        verifyApplicationThread();
        removeSurfaceCallbacks();
        if (surfaceView == null) {
            setVideoOutput(null);
            return;
        }
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.addCallback(surfaceCallback);
        Surface surface = surfaceHolder.getSurface();
        setVideoOutput(surface != null && surface.isValid() ? surface : null);
    }

    @Override
    public void clearVideoSurfaceView(SurfaceView surfaceView) {
        verifyApplicationThread();
        if (surfaceView != null && surfaceView.getHolder() == surfaceHolder) {
            removeSurfaceCallbacks();
            setVideoOutput(null);
        }
    }

    private void setVideoOutput(Object videoOutput) {
        internalPlayer.handler.obtainMessage(ExoPlayerImplInternal.SET_VIDEO_OUTPUT, videoOutput).sendToTarget();
    }

    /** Tells the listeners when playing started or stopped, and the wake locks what playback wants. */
    private void stateChanged(boolean wasPlaying) {
        boolean playing = isPlaying();
        if (playing != wasPlaying) {
            listeners.sendEvent(7, listener -> listener.onIsPlayingChanged(playing));
        }
        boolean stayAwake = playWhenReady && (playbackInfo.playbackState == 2 || playbackInfo.playbackState == 3);
        wakeLockManager.setStayAwake(stayAwake);
        wifiLockManager.setStayAwake(stayAwake);
    }
}
