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
    public final TimelineWindow a = new TimelineWindow();
    /** Application thread's handler. */
    public final HandlerWrapper j;
    public final ExoPlayerImplInternal l;
    public final ListenerSet m = new ListenerSet();
    /** Playlist items. */
    public final ArrayList<MediaSourceHolderSnapshot> p = new ArrayList<>();
    /** Whether media sources are prepared lazily. */
    public final boolean q = true;
    /** Media source factory. */
    public final DefaultMediaSourceFactory r;
    public final DefaultAnalyticsCollector s;
    public final DefaultBandwidthMeter u = new DefaultBandwidthMeter();
    public final StreamVolumeManager y;
    public final WakeLockManager z = new WakeLockManager();
    public final WifiLockManager A = new WifiLockManager();
    public final StuckPlayerDetector D;
    /** Listener for the context's device id, from API 34. */
    public final DefaultDataSourceFactory E;
    /** Shuffle mode. */
    public boolean I;
    /** Playlist changes the playback thread has not applied yet. */
    public int J;
    public DefaultShuffleOrder Q = new DefaultShuffleOrder(new Random());
    /** Format of the video playing; none here. */
    public Format U;
    /** A surface the player made itself and must release; none here. */
    public Surface W;
    /** Video decoder counters, null until a video renderer runs (none does here). */
    public DecoderCounters d0;
    /** Audio decoder counters, null until an audio renderer runs (none does here). */
    public DecoderCounters e0;
    /** Volume. */
    public float g0 = 1f;
    public CueGroup i0 = CueGroup.c;
    /** Whether the player was released. */
    public boolean m0;
    public VideoSize n0 = new VideoSize(0, 0, 1f);
    /** Playback info. */
    public PlaybackInfo s0;
    /** The context's device id, as its listener last heard it. */
    int deviceId;
    final Renderer[] renderers;
    private final Looper applicationLooper;
    private final Tracks tracks = new Tracks(RegularImmutableList.l);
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
        j = new HandlerWrapper(handler);
        r = (DefaultMediaSourceFactory) builder.c.get();
        renderers = builder.renderersFactory.createRenderers(handler, null, null);
        s = new DefaultAnalyticsCollector(new HandlerWrapper(handler));
        u.addEventListener(s);
        l = new ExoPlayerImplInternal((LoadControl) builder.e.get(), PlayerId.c, () -> j.d(() -> J--));
        y = new StreamVolumeManager(builder.context, m);
        D = new StuckPlayerDetector(this, new HandlerWrapper(handler));
        E = Build.VERSION.SDK_INT >= 34 ? new DefaultDataSourceFactory(builder.context, this) : null;
        MediaPeriodId placeholder = new MediaPeriodId(PLACEHOLDER_UID);
        s0 = new PlaybackInfo(new PlaylistTimeline(p, Q), placeholder, placeholder, 1, false, false, 0, 0, 0);
    }

    /** Throws unless called on the thread the player was built on. */
    public void X() {
        if (Looper.myLooper() != applicationLooper) {
            throw new IllegalStateException("Player is accessed on the wrong thread");
        }
    }

    /** The playback info with another playback state. */
    public static PlaybackInfo A(PlaybackInfo playbackInfo, int playbackState) {
        return playbackInfo.withState(playbackState);
    }

    /** The playback info moved onto the timeline, at a (window index, position in us) pair from C. */
    public PlaybackInfo B(PlaybackInfo playbackInfo, Timeline timeline, Pair<Integer, Long> position) {
        int windowIndex = position.first;
        maskingWindowIndex = windowIndex;
        Object uid = windowIndex < 0 || windowIndex >= timeline.d ? PLACEHOLDER_UID : timeline.uid(windowIndex);
        return playbackInfo.at(timeline, new MediaPeriodId(uid), position.second);
    }

    /** Where to play from: the window (its first one when out of range) and the position in us, its default when unset. */
    public Pair<Integer, Long> C(Timeline timeline, int windowIndex, long positionMs) {
        if (timeline.p()) {
            return Pair.create(windowIndex, positionMs == UNSET ? 0L : Util.N(positionMs));
        }
        if (windowIndex == -1 || windowIndex >= timeline.d) {
            windowIndex = timeline.a(I);
        }
        return Pair.create(windowIndex, positionMs == UNSET ? timeline.m(windowIndex, a, 0).k : Util.N(positionMs));
    }

    /** Prepares an idle player: it buffers, or ends at once with an empty playlist. */
    public void E() {
        X();
        if (s0.e != 1) {
            return;
        }
        l.o.b(ExoPlayerImplInternal.PREPARE, null).b();
        V(A(s0, s0.a.p() ? 4 : 2), 1, false, 0, 0, -1, false);
    }

    public void F(PlayerListener listener) {
        X();
        m.remove(listener);
    }

    /** Stops following the video surface. */
    public void G() {
        if (surfaceHolder != null) {
            surfaceHolder.removeCallback(surfaceCallback);
            surfaceHolder = null;
        }
    }

    /** Seeks to the position in ms (unset for the default) in the window; a ready or ended player buffers again. */
    public void H(int windowIndex, long positionMs, boolean repeatCurrentMediaItem) {
        X();
        Timeline timeline = s0.a;
        if (windowIndex < 0 || !timeline.p() && windowIndex >= timeline.d) {
            throw new IllegalSeekPositionException();
        }
        PlaybackInfo playbackInfo = B(s0, timeline, C(timeline, windowIndex, positionMs));
        if (playbackInfo.e == 3 || playbackInfo.e == 4 && !timeline.p()) {
            playbackInfo = A(playbackInfo, 2);
        }
        l.o.b(ExoPlayerImplInternal.SEEK_TO, playbackInfo.s).b();
        V(playbackInfo, 1, true, 1, playbackInfo.s, -1, repeatCurrentMediaItem);
    }

    public void I(long positionMs) {
        H(i(), positionMs, false);
    }

    public void N(boolean playWhenReady) {
        X();
        if (this.playWhenReady == playWhenReady) {
            return;
        }
        boolean wasPlaying = y();
        this.playWhenReady = playWhenReady;
        l.o.b(ExoPlayerImplInternal.SET_PLAY_WHEN_READY, playWhenReady).b();
        m.e(5, listener -> listener.onPlayWhenReadyChanged(playWhenReady, 1));
        stateChanged(wasPlaying);
    }

    public void O(PlaybackParameters parameters) {
        X();
        if (parameters.a == playbackParameters.a && parameters.b == playbackParameters.b) {
            return;
        }
        playbackParameters = parameters;
        l.o.b(ExoPlayerImplInternal.SET_PLAYBACK_PARAMETERS, parameters).b();
        m.e(12, listener -> listener.onPlaybackParametersChanged(parameters));
    }

    public void Q(TrackSelectionParameters parameters) {
        X();
        trackSelectionParameters = parameters;
        m.e(19, listener -> listener.onTrackSelectionParametersChanged(parameters));
    }

    /**
     * Makes the playback info current and tells the listeners when its timeline or state changed. The
     * position-discontinuity arguments change nothing here.
     */
    public void V(PlaybackInfo playbackInfo, int timelineChangeReason, boolean positionDiscontinuity, int discontinuityReason,
            long discontinuityWindowStartPositionUs, int oldMaskingMediaItemIndex, boolean repeatCurrentMediaItem) {
        PlaybackInfo old = s0;
        boolean wasPlaying = y();
        s0 = playbackInfo;
        if (old.a != playbackInfo.a) {
            m.e(0, listener -> listener.onTimelineChanged(playbackInfo.a, timelineChangeReason));
        }
        if (old.e != playbackInfo.e) {
            m.e(4, listener -> listener.onPlaybackStateChanged(playbackInfo.e));
        }
        stateChanged(wasPlaying);
    }

    /** Buffered position, ms. */
    public long d() {
        X();
        return Util.Z(s0.q);
    }

    /** Content position, ms. */
    public long f(PlaybackInfo playbackInfo) {
        return Util.Z(l(playbackInfo));
    }

    /** Current item's index. */
    public int i() {
        X();
        int index = o(s0);
        return index == -1 ? 0 : index;
    }

    /** Position, ms. */
    public long k() {
        X();
        return Util.Z(l(s0));
    }

    /** Position, us; nothing plays here, so it moves only on a seek. */
    public long l(PlaybackInfo playbackInfo) {
        return playbackInfo.s;
    }

    public Timeline m() {
        X();
        return s0.a;
    }

    public Tracks n() {
        X();
        return tracks;
    }

    /** The playing window's index, or the one asked for while it is not in the timeline. */
    public int o(PlaybackInfo playbackInfo) {
        int index = playbackInfo.a.p() ? -1 : playbackInfo.a.indexOf(playbackInfo.b.a);
        return index == -1 ? maskingWindowIndex : index;
    }

    /** Duration, ms; unset while unknown. */
    public long p() {
        X();
        return s0.a.p() ? UNSET : Util.Z(s0.a.m(i(), a, 0).l);
    }

    /** Play-when-ready. */
    public boolean q() {
        X();
        return playWhenReady;
    }

    public PlaybackParameters r() {
        X();
        return playbackParameters;
    }

    /** Playback state: 1 idle, 2 buffering, 3 ready, 4 ended. */
    public int s() {
        X();
        return s0.e;
    }

    public TrackSelectionParameters v() {
        X();
        return trackSelectionParameters;
    }

    /** Whether the current item is live. */
    public boolean x() {
        X();
        Timeline timeline = s0.a;
        return !timeline.p() && timeline.m(i(), a, 0).i != null;
    }

    /** Whether it plays: ready and meant to play. */
    public boolean y() {
        X();
        return playWhenReady && s0.e == 3;
    }

    @Override
    public void setVideoSurfaceView(SurfaceView surfaceView) {
        X();
        G();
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
        X();
        if (surfaceView != null && surfaceView.getHolder() == surfaceHolder) {
            G();
            setVideoOutput(null);
        }
    }

    private void setVideoOutput(Object videoOutput) {
        l.o.b(ExoPlayerImplInternal.SET_VIDEO_OUTPUT, videoOutput).b();
    }

    /** Tells the listeners when playing started or stopped, and the wake locks what playback wants. */
    private void stateChanged(boolean wasPlaying) {
        boolean playing = y();
        if (playing != wasPlaying) {
            m.e(7, listener -> listener.onIsPlayingChanged(playing));
        }
        boolean stayAwake = playWhenReady && (s0.e == 2 || s0.e == 3);
        z.b(stayAwake);
        A.a(stayAwake);
    }
}
