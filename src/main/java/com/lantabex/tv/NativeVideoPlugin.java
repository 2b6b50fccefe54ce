/*
 * Plays video through a Media3 ExoPlayer shown in a native PlayerView behind the app's WebView,
 * sized to a rectangle the page sends. Commands parse their arguments and post the work to the UI
 * thread through onUi. open stops any earlier player, resets per-session fields, and stores the
 * new player, view, buffer control and transfer meter in fields that later commands read; most
 * commands pass through current(), which rejects stale sessions. NativeVideoPlayerListener writes
 * the error fields, stop() tears everything down, and status() builds the JSON most commands
 * resolve with.
 */
package com.lantabex.tv;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.media3.exoplayer.ExoPlayer;

import app.tauri.annotation.Command;
import app.tauri.annotation.TauriPlugin;
import app.tauri.plugin.Invoke;
import app.tauri.plugin.JSArray;
import app.tauri.plugin.JSObject;
import app.tauri.plugin.Plugin;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.ClippingConfigurationBuilder;
import unnamed.StuckPlayerDetector;
import unnamed.WebViewLayoutListener;
import unnamed.Log;
import unnamed.DefaultDataSourceFactory;
import unnamed.MediaSourceHolderSnapshot;
import unnamed.ImmutableList;
import unnamed.TimelineWindow;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import unnamed.HandlerWrapper;
import unnamed.Timeline;
import unnamed.RenderersFactory;
import unnamed.ExoPlayerImpl;
import unnamed.DefaultShuffleOrder;
import unnamed.PlayerView;
import unnamed.DelegateFactoryLoader;
import unnamed.ReleaseRunnable;
import unnamed.DefaultHttpDataSourceFactory;
import unnamed.PlaylistTimeline;
import unnamed.MediaCodecUtil;
import unnamed.DecoderCounters;
import unnamed.DefaultBandwidthMeter;
import unnamed.MediaSourceListUpdateMessage;
import unnamed.ConditionVariable;
import unnamed.UiCommandRunnable;
import unnamed.MediaSource;
import kotlin.jvm.internal.DefaultConstructorMarker;
import unnamed.CueGroup;
import unnamed.TrackGroup;
import unnamed.DefaultAllocator;
import unnamed.NativeVideoCommand;
import unnamed.ExoPlayerImplInternal;
import unnamed.ValueTask;
import unnamed.PlaybackInfo;
import unnamed.NativeVideoFunction;
import unnamed.IllegalSeekPositionException;
import kotlin.Unit;
import unnamed.DiagnosticsCommand;
import unnamed.PlaybackParameters;
import unnamed.ClippingProperties;
import unnamed.TrackSelectionOverride;
import unnamed.LiveConfigurationBuilder;
import unnamed.DefaultLoadControl;
import unnamed.ExoPlayerBuilder;
import unnamed.LiveConfiguration;
import unnamed.TrackSelectorParametersBuilder;
import unnamed.LocalConfiguration;
import unnamed.DefaultExtractorsFactory;
import kotlin.Pair;
import kotlin.ranges.RangesKt;
import kotlin.text.Charsets;
import unnamed.TrackSelectorParameters;
import unnamed.RequestMetadata;
import unnamed.FixedSupplier;
import unnamed.PlayerId;
import unnamed.VolumeChangedEvent;
import unnamed.TracksGroup;
import unnamed.MediaItem;
import unnamed.DefaultMediaSourceFactory;
import unnamed.Format;
import unnamed.MediaCodecInfo;
import unnamed.MediaLibraryInfo;
import unnamed.ReleaseTimeoutEvent;
import unnamed.HandlerAndListener;
import unnamed.Assertions;
import unnamed.DefaultAnalyticsCollector;
import unnamed.LiveDecoderSelector;
import unnamed.MediaSourceHolder;
import unnamed.Util;
import unnamed.MediaMetadata;
import unnamed.RegularImmutableList;

/**
 * Holds at most one player at a time; the fields below are written by open and stop on the UI
 * thread and read by the commands and the listener.
 */
@TauriPlugin
public final class NativeVideoPlugin extends Plugin {
    /**
     * Static, so it belongs to whichever plugin instance ran load last; Companion.getRelease and
     * setRelease read and replace it.
     */
    private static Function0 release;
    public static final Companion Companion = new Companion(null);
    private final Activity activity;
    private PlayerView view;
    private WebView webView;
    /**
     * Package-visible so NativeVideoPlayerListener can compare it with its own engine; null
     * whenever no video is open.
     */
    ExoPlayer player;
    private NativeBufferControl bufferControl;
    private NativeTransferMeter transferMeter;
    /**
     * Session id of the last accepted open request; set even if that open fails during buffer
     * setup, and left unchanged by stop.
     */
    long session;
    /**
     * Live window rejoins since the last open; open resets it to zero and the listener raises it.
     */
    int liveWindowRecoveries;
    /**
     * When non-null, status() reports state "error" and adds an "error" field; only open clears
     * it.
     */
    String failure;
    /**
     * Last rectangle sent by the page, applied again whenever the WebView's layout bounds change;
     * stop sets it to null.
     */
    private NativeVideoArgs lastPlacement;
    /**
     * Both error fields are written by the listener on each error and reset by open;
     * lastHttpStatus only ever holds codes 100 to 599.
     */
    Integer lastNativeErrorCode;
    Integer lastHttpStatus;

    public NativeVideoPlugin(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    /**
     * Static accessor pair for release; the marker constructor only forwards to the private one.
     */
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final Function0 getRelease() {
            return NativeVideoPlugin.release;
        }

        public final void setRelease(Function0 release) {
            NativeVideoPlugin.release = release;
        }
    }

    /**
     * Returns the codec info's softwareOnly flag.
     */
    private static final boolean isEnabledTrack(final MediaCodecInfo track) {
        return track.softwareOnly;
    }

    /**
     * Gets every decoder MediaCodecUtil reports for the MIME type with the given secure and
     * tunneling needs, then passes that list, liveContent and a NativeVideoFunction to
     * NativeVideoRules.decoders, whose result is returned.
     */
    private static final List selectDecoders(boolean liveContent, String videoType, boolean secureDecoder, boolean tunnelingDecoder) {
        NativeVideoRules rules = NativeVideoRules.INSTANCE;
        List decoders = MediaCodecUtil.getDecoderInfos(videoType, secureDecoder, tunnelingDecoder);
        return rules.decoders(videoType, liveContent, decoders, new NativeVideoFunction(0));
    }

    /**
     * Runs once the WebView exists: it keeps the WebView, registers a layout listener on it and
     * binds the static release hook to this instance.
     */
    @Override
    public void load(WebView webView) {
        this.webView = webView;
        webView.addOnLayoutChangeListener(new WebViewLayoutListener(2, this));
        release = new ValueTask(0, this);
    }

    /**
     * The source is checked before any UI work: the URL must pass the relay rule matching the
     * request's flags and the session must be positive, or the call rejects with
     * "native-video-source-refused".
     */
    @Command
    public final void open(Invoke invoke) {
        final NativeVideoArgs nativeVideoArgs = invoke.parseArgs(NativeVideoArgs.class);
        boolean allowed = false;
        // Archive requests for live sources and sources flagged both public and account live are refused
        if ((!nativeVideoArgs.getArchive() || !nativeVideoArgs.getHls() && !nativeVideoArgs.getAccountLive() && !nativeVideoArgs.getPublicLive())
                && (!nativeVideoArgs.getPublicLive() || !nativeVideoArgs.getAccountLive())) {
            // Precedence of flags: publicLive accepts a URL passing either liveRelay or relay,
            // accountLive needs relay, archive needs archiveRelay, plain HLS needs liveRelay, and
            // anything else needs relay.
            if (nativeVideoArgs.getPublicLive()) {
                NativeVideoRules rules = NativeVideoRules.INSTANCE;
                String url = nativeVideoArgs.getUrl();
                allowed = rules.liveRelay(url) || rules.relay(url);
            } else if (nativeVideoArgs.getAccountLive()) {
                allowed = NativeVideoRules.INSTANCE.relay(nativeVideoArgs.getUrl());
            } else if (nativeVideoArgs.getArchive()) {
                allowed = NativeVideoRules.INSTANCE.archiveRelay(nativeVideoArgs.getUrl());
            } else if (nativeVideoArgs.getHls()) {
                allowed = NativeVideoRules.INSTANCE.liveRelay(nativeVideoArgs.getUrl());
            } else {
                allowed = NativeVideoRules.INSTANCE.relay(nativeVideoArgs.getUrl());
            }
        }
        // A session of 0 or below is refused with the same code as a bad URL.
        if (allowed && nativeVideoArgs.getSession() > 0) {
            NativeBufferControl.Companion companion = NativeBufferControl.Companion;
            String bufferMode = nativeVideoArgs.getBufferMode();
            // An empty buffer mode counts as "auto". Checking here means a bad preference rejects
            // with "native-video-invalid" before stop runs, so the current video keeps playing.
            if (!companion.validPreference(bufferMode.length() == 0 ? "auto" : bufferMode, nativeVideoArgs.getBufferTargetSeconds())) {
                invoke.reject("native-video-invalid");
                return;
            } else {
                // Building the player happens on the UI thread, where onUi runs the command.
                onUi(invoke, new NativeVideoCommand(this, nativeVideoArgs, invoke));
                return;
            }
        }
        invoke.reject("native-video-source-refused");
    }

    /**
     * Builds and starts the player for an accepted open request. Order matters: the old player is
     * stopped and the session fields reset before the new listener exists, and the view fields are
     * set before place() so applyPlacement finds the view.
     */
    private static final Unit open$lambda$4(final NativeVideoPlugin plugin, final NativeVideoArgs request, final Invoke invoke) {
        plugin.stop();
        // Live means HLS, account live or public live; this flag chooses the decoder selector, the
        // HTTP timeouts, the back buffer and whether the listener may rejoin.
        final boolean liveContent = request.getHls() || request.getAccountLive() || request.getPublicLive();
        // Reset even if buffer setup below rejects, so after such a failure the plugin holds the
        // new session id but no player, and status() reports "closed".
        plugin.session = request.getSession();
        plugin.failure = null;
        plugin.liveWindowRecoveries = 0;
        plugin.lastNativeErrorCode = null;
        plugin.lastHttpStatus = null;
        RenderersFactory renderersFactory = new GenXRenderersFactory(plugin.activity).setEnableDecoderFallback(true)
                .setMediaCodecSelector(new LiveDecoderSelector(2, liveContent));
        ExoPlayerBuilder builder = new ExoPlayerBuilder(plugin.activity, renderersFactory);
        final NativeTransferMeter nativeTransferMeter = new NativeTransferMeter(null, 1, null);
        // Live sources get a 5 s connect timeout and a 20 s read timeout; other sources keep the
        // factory's defaults.
        DefaultHttpDataSourceFactory httpFactory = new DefaultHttpDataSourceFactory(5, false);
        if (liveContent) {
            httpFactory.connectTimeoutMs = 5000;
            httpFactory.readTimeoutMs = 20000;
        }
        DefaultDataSourceFactory defaultDataFactory = new DefaultDataSourceFactory(plugin.activity, 11);
        DefaultExtractorsFactory extractors = new DefaultExtractorsFactory();
        DefaultMediaSourceFactory mediaSourceFactory = new DefaultMediaSourceFactory(defaultDataFactory, extractors);
        // This HTTP-backed factory, carrying the meter, replaces the default data factory given to
        // DefaultMediaSourceFactory.
        DefaultDataSourceFactory dataFactory = new DefaultDataSourceFactory(plugin.activity, httpFactory);
        // The meter observes transfers made through this factory; status and diagnostics ask it
        // for incoming bits per second.
        dataFactory.transferListener = nativeTransferMeter;
        mediaSourceFactory.dataSourceFactory = dataFactory;
        DelegateFactoryLoader delegate = mediaSourceFactory.delegateFactoryLoader;
        // Factories cached for earlier formats still hold the old data source factory, so they are
        // cleared whenever it changes and are built again with the HTTP-backed one.
        if (dataFactory != delegate.dataSourceFactory) {
            delegate.dataSourceFactory = dataFactory;
            delegate.mediaSourceFactorySuppliers.clear();
            delegate.mediaSourceFactories.clear();
        }
        // Each builder change is preceded by this check on builder.buildCalled, which becomes true just
        // before the player is built. New builder settings must stay above that line.
        Assertions.checkState(!builder.buildCalled);
        builder.mediaSourceFactorySupplier = new FixedSupplier(2, mediaSourceFactory);
        HashMap bufferSizes = new HashMap<>();
        bufferSizes.put(PlayerId.UNSET.name, 144179200);
        int backBufferMs;
        boolean keepBackBuffer;
        // The load control gets a single buffer size entry keyed by PlayerId.UNSET.name, plus a
        // 30000 ms back buffer with keepBackBuffer true for live content, or 0 ms with false
        // otherwise.
        if (liveContent) {
            backBufferMs = 30000;
            DefaultLoadControl.assertGreaterOrEqual(30000, 0, "backBufferDurationMs", "0");
            keepBackBuffer = true;
        } else {
            keepBackBuffer = false;
            backBufferMs = 0;
        }
        DefaultAllocator allocator = new DefaultAllocator(2);
        DefaultLoadControl loadControl = new DefaultLoadControl(allocator, backBufferMs, keepBackBuffer, bufferSizes);
        // NativeBufferControl wraps the load control so the buffer command can change the
        // preference later.
        final NativeBufferControl nativeBufferControl = new NativeBufferControl(loadControl, null, 2, null);
        String bufferMode = request.getBufferMode();
        // Applied to the real control; a rejection here returns after stop has already torn down
        // the old video.
        if (!nativeBufferControl.setPreference(bufferMode.length() == 0 ? "auto" : bufferMode, request.getBufferTargetSeconds())) {
            invoke.reject("native-video-invalid");
            return Unit.INSTANCE;
        }
        Assertions.checkState(!builder.buildCalled);
        builder.loadControlSupplier = new FixedSupplier(1, nativeBufferControl);
        Assertions.checkState(!builder.buildCalled);
        // The engine is constructed straight from the builder once buildCalled is set.
        builder.buildCalled = true;
        final ExoPlayerImpl engine = new ExoPlayerImpl(builder);
        final long session = request.getSession();
        // The listener keeps this engine and session, so its errors are ignored once another open
        // or a stop replaces them.
        NativeVideoPlayerListener listener = new NativeVideoPlayerListener(plugin, engine, session, liveContent);
        engine.listeners.add(listener);
        PlayerView playerView = new PlayerView(plugin.activity);
        // No on-screen controller, and neither the view nor any child can take focus.
        playerView.setUseController(false);
        playerView.setFocusable(false);
        playerView.setFocusableInTouchMode(false);
        playerView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        playerView.setResizeMode(0);
        playerView.setShutterBackgroundColor(-16777216);
        playerView.setBackgroundColor(-16777216);
        playerView.setPlayer(engine);
        ((ViewGroup) plugin.activity.findViewById(android.R.id.content)).addView(playerView, 0, new FrameLayout.LayoutParams(0, 0));
        // Published before place() because applyPlacement returns early while view is null.
        plugin.player = engine;
        plugin.bufferControl = nativeBufferControl;
        plugin.transferMeter = nativeTransferMeter;
        plugin.view = playerView;
        plugin.place(request);
        WebView webView = plugin.webView;
        if (webView != null) {
            // A transparent WebView lets the native video beneath it show through; stop() restores
            // an opaque color.
            webView.setBackgroundColor(Color.TRANSPARENT);
        }
        MediaItem mediaItem;
        // HLS requests pass the HLS MIME type explicitly; other sources pass null so the media
        // source factory infers the type from the URI. A null URL leaves the item without a local
        // configuration.
        if (request.getHls()) {
            ClippingConfigurationBuilder clipping = new ClippingConfigurationBuilder();
            List streamKeys = Collections.EMPTY_LIST;
            RegularImmutableList subtitles = RegularImmutableList.EMPTY;
            LiveConfigurationBuilder liveConfiguration = new LiveConfigurationBuilder();
            RequestMetadata requestMetadata = RequestMetadata.EMPTY;
            String url = request.getUrl();
            Uri uri = url != null ? Uri.parse(url) : null;
            LocalConfiguration localConfiguration = uri != null ? new LocalConfiguration(uri, "application/x-mpegURL", null, streamKeys, subtitles, -9223372036854775807L) : null;
            mediaItem = new MediaItem("", new ClippingProperties(clipping), localConfiguration, new LiveConfiguration(liveConfiguration), MediaMetadata.EMPTY, requestMetadata);
        } else {
            String url2 = request.getUrl();
            ClippingConfigurationBuilder clipping = new ClippingConfigurationBuilder();
            List emptyList = Collections.EMPTY_LIST;
            RegularImmutableList subtitles = RegularImmutableList.EMPTY;
            LiveConfigurationBuilder liveConfiguration = new LiveConfigurationBuilder();
            RequestMetadata requestMetadata = RequestMetadata.EMPTY;
            Uri parse = url2 != null ? Uri.parse(url2) : null;
            LocalConfiguration localConfiguration = parse != null ? new LocalConfiguration(parse, null, null, emptyList, subtitles, -9223372036854775807L) : null;
            mediaItem = new MediaItem("", new ClippingProperties(clipping), localConfiguration, new LiveConfiguration(liveConfiguration), MediaMetadata.EMPTY, requestMetadata);
        }
        // The steps from here to engine.prepare() replace the player's items with this single item and
        // reset the position.
        RegularImmutableList mediaItems = ImmutableList.of(mediaItem);
        engine.verifyApplicationThread();
        ArrayList mediaSources = new ArrayList<>();
        // Sources come from the engine's own factory, which is the HTTP-backed one with the
        // transfer meter.
        for (int index = 0; index < mediaItems.elementCount; index++) {
            MediaItem item = (MediaItem) mediaItems.get(index);
            mediaSources.add(engine.mediaSourceFactory.createMediaSource(item));
        }
        engine.verifyApplicationThread();
        engine.getCurrentWindowIndex(engine.playbackInfo);
        engine.getCurrentPosition();
        // Counts one operation the playback thread will acknowledge for this list change.
        engine.pendingOperationAcks++;
        ArrayList holders = engine.mediaSourceHolderSnapshots;
        // Clearing the snapshot list drops every earlier item, so the player ends up with this
        // single item.
        holders.clear();
        ArrayList newHolders = new ArrayList<>();
        for (int index = 0; index < mediaSources.size(); index++) {
            MediaSource source = (MediaSource) mediaSources.get(index);
            MediaSourceHolder holder = new MediaSourceHolder(source, engine.useLazyPreparation);
            newHolders.add(holder);
            holders.add(index, new MediaSourceHolderSnapshot(holder.uid, holder.mediaSource));
        }
        DefaultShuffleOrder shuffleOrder = engine.shuffleOrder;
        int size = newHolders.size();
        // The new shuffle order is seeded from the old order's random generator and sized to the
        // new item count.
        long seed = shuffleOrder.random.nextLong();
        Random random = new Random(seed);
        engine.shuffleOrder = new DefaultShuffleOrder(random).cloneAndInsert(size);
        PlaylistTimeline playlist = new PlaylistTimeline(holders, engine.shuffleOrder);
        boolean emptyPlaylist = playlist.isEmpty();
        int windowCount = playlist.windowCount;
        if (!emptyPlaylist && -1 >= windowCount) {
            throw new IllegalSeekPositionException();
        }
        // The first window under the current shuffle mode is the start window; its default
        // position is used because the time passed is the unset sentinel.
        int startWindow = playlist.getFirstWindowIndex(engine.shuffleModeEnabled);
        PlaybackInfo state = engine.maskTimelineAndPosition(engine.playbackInfo, playlist, engine.getPeriodPosition(playlist, startWindow, -9223372036854775807L));
        int playbackState = state.playbackState;
        // An idle player stays idle; otherwise an empty playlist means ended, and a start window
        // below windowCount means buffering. With one item, windowCount is 1 and startWindow 0, so
        // 0 < 1 gives 2, buffering.
        if (playbackState != 1) {
            if (playlist.isEmpty()) {
                playbackState = 4;
            } else if (startWindow != -1) {
                playbackState = startWindow < windowCount ? 2 : 4;
            }
        }
        PlaybackInfo newState = ExoPlayerImpl.maskPlaybackState(state, playbackState);
        // Converting the unset time keeps it unset, so the playback thread also starts at the
        // default position.
        long startPositionUs = Util.msToUs(-9223372036854775807L);
        DefaultShuffleOrder newShuffleOrder = engine.shuffleOrder;
        // The new holders, shuffle order and start point go to the playback thread first, then the
        // masked state is published.
        engine.internalPlayer.handler.obtainMessage(17, new MediaSourceListUpdateMessage(newHolders, newShuffleOrder, startWindow, startPositionUs)).sendToTarget();
        // A discontinuity is flagged only when the period uid changes and the old timeline was not
        // empty.
        engine.updatePlaybackInfo(newState, 0, !engine.playbackInfo.periodId.periodUid.equals(newState.periodId.periodUid) && !engine.playbackInfo.timeline.isEmpty(), 4, engine.getCurrentPositionUs(newState), -1, false);
        engine.prepare();
        // A start position is applied only when it is positive; 0 or less keeps the default
        // position.
        if (request.getPositionMs() > 0) {
            engine.seekTo(request.getPositionMs());
        }
        engine.setPlayWhenReady(true);
        // Resolves with the same status JSON the other commands return.
        invoke.resolve(plugin.status());
        return Unit.INSTANCE;
    }

    /**
     * Moves or resizes the video for the current session; a stale session is rejected before
     * anything changes.
     */
    @Command
    public final void place(Invoke invoke) {
        final NativeVideoArgs nativeVideoArgs = invoke.parseArgs(NativeVideoArgs.class);
        onUi(invoke, new NativeVideoCommand(this, invoke, nativeVideoArgs, 6));
    }

    private static final Unit place$lambda$5(NativeVideoPlugin plugin, Invoke invoke, NativeVideoArgs request) {
        if (plugin.current(invoke, request) == null) {
            return Unit.INSTANCE;
        }
        plugin.place(request);
        invoke.resolve(plugin.status());
        return Unit.INSTANCE;
    }

    /**
     * The rectangle is stored before it is applied, so a later WebView layout change can apply it
     * again.
     */
    private final void place(NativeVideoArgs placement) {
        this.lastPlacement = placement;
        applyPlacement(placement);
    }

    /**
     * Sizes the view from page coordinates. A missing view, WebView or parent leaves the view
     * unchanged; a zero or negative width or height, or null bounds, hides it.
     */
    private final void applyPlacement(NativeVideoArgs request) {
        PlayerView playerView = this.view;
        if (playerView == null) {
            return;
        }
        WebView webView = this.webView;
        if (webView == null) {
            return;
        }
        if (request.getWidth() <= 0.0d || request.getHeight() <= 0.0d) {
            playerView.setVisibility(View.GONE);
            return;
        }
        ViewParent parent = playerView.getParent();
        ViewGroup viewGroup = parent instanceof ViewGroup ? (ViewGroup) parent : null;
        if (viewGroup == null) {
            return;
        }
        int[] webViewLocation = new int[2];
        webView.getLocationInWindow(webViewLocation);
        int[] parentLocation = new int[2];
        viewGroup.getLocationInWindow(parentLocation);
        NativeVideoGeometry geometry = NativeVideoGeometry.INSTANCE;
        // NativeVideoGeometry.bounds gets the page rectangle, the page viewport, the WebView's
        // pixel size and an X and Y offset, each computed by parentOffset from the two window
        // positions and the parent's padding.
        NativePictureBounds bounds = geometry.bounds(request.getLeft(), request.getTop(), request.getWidth(), request.getHeight(), request.getViewportWidth(), request.getViewportHeight(), webView.getWidth(), webView.getHeight(), geometry.parentOffset(webViewLocation[0], parentLocation[0], viewGroup.getPaddingLeft()), geometry.parentOffset(webViewLocation[1], parentLocation[1], viewGroup.getPaddingTop()));
        if (bounds == null) {
            playerView.setVisibility(View.GONE);
            return;
        }
        // The bounds become a fixed-size layout with left and top margins, and only then is the
        // view made visible.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(bounds.getWidth(), bounds.getHeight());
        layoutParams.leftMargin = bounds.getLeft();
        layoutParams.topMargin = bounds.getTop();
        playerView.setLayoutParams(layoutParams);
        playerView.setVisibility(View.VISIBLE);
    }

    @Command
    public final void play(Invoke invoke) {
        final NativeVideoArgs nativeVideoArgs = invoke.parseArgs(NativeVideoArgs.class);
        onUi(invoke, new NativeVideoCommand(this, invoke, nativeVideoArgs, 1));
    }

    /**
     * Like the listener's rejoin, this restarts live items from the default position, but without
     * counting a recovery.
     */
    private static final Unit play$lambda$6(NativeVideoPlugin plugin, Invoke invoke, NativeVideoArgs request) {
        ExoPlayer current = plugin.current(invoke, request);
        if (current == null) {
            return Unit.INSTANCE;
        }
        ExoPlayerImpl engine = (ExoPlayerImpl) current;
        // When engine.isCurrentMediaItemLive() holds, play first resets the speed to 1.0 (keeping the second parameter)
        // and seeks to the current item's default position.
        if (engine.isCurrentMediaItemLive()) {
            engine.setPlaybackParameters(new PlaybackParameters(1.0f, engine.getPlaybackParameters().pitch));
            engine.seekTo(engine.getCurrentMediaItemIndex(), -9223372036854775807L, false);
        }
        // From state 1, engine.prepare() is called before playing, as open and the live rejoin do.
        if (engine.getPlaybackState() == 1) {
            engine.prepare();
        }
        engine.setPlayWhenReady(true);
        invoke.resolve(plugin.status());
        return Unit.INSTANCE;
    }

    @Command
    public final void pause(Invoke invoke) {
        final NativeVideoArgs nativeVideoArgs = invoke.parseArgs(NativeVideoArgs.class);
        onUi(invoke, new NativeVideoCommand(this, invoke, nativeVideoArgs, 9));
    }

    /**
     * Only clears playWhenReady; position, buffers and the view stay as they are.
     */
    private static final Unit pause$lambda$7(NativeVideoPlugin plugin, Invoke invoke, NativeVideoArgs request) {
        ExoPlayer current = plugin.current(invoke, request);
        if (current == null) {
            return Unit.INSTANCE;
        }
        ((ExoPlayerImpl) current).setPlayWhenReady(false);
        invoke.resolve(plugin.status());
        return Unit.INSTANCE;
    }

    @Command
    public final void seek(Invoke invoke) {
        final NativeVideoArgs nativeVideoArgs = invoke.parseArgs(NativeVideoArgs.class);
        onUi(invoke, new NativeVideoCommand(this, invoke, nativeVideoArgs, 7));
    }

    private static final Unit seek$lambda$8(NativeVideoPlugin plugin, Invoke invoke, NativeVideoArgs request) {
        ExoPlayer current = plugin.current(invoke, request);
        if (current == null) {
            return Unit.INSTANCE;
        }
        long positionMs = request.getPositionMs();
        ExoPlayerImpl engine = (ExoPlayerImpl) current;
        // The requested position goes to the player unchanged, in the current item's own time.
        engine.seekTo(positionMs);
        invoke.resolve(plugin.status());
        return Unit.INSTANCE;
    }

    @Command
    public final void replay(Invoke invoke) {
        final NativeVideoArgs nativeVideoArgs = invoke.parseArgs(NativeVideoArgs.class);
        onUi(invoke, new NativeVideoCommand(this, invoke, nativeVideoArgs, 10));
    }

    /**
     * Replays live content at a rate chosen by NativeVideoRules.replayRate and can jump to a
     * stream time. A rate of 0 leaves the speed alone; any other rate must map to a non-null
     * value, or the call rejects.
     */
    private static final Unit replay$lambda$9(NativeVideoPlugin plugin, Invoke invoke, NativeVideoArgs request) {
        ExoPlayer current = plugin.current(invoke, request);
        if (current == null) {
            return Unit.INSTANCE;
        }
        final Number replayRate = request.getRate() == 0.0d ? null : NativeVideoRules.INSTANCE.replayRate(request.getRate());
        ExoPlayerImpl engine = (ExoPlayerImpl) current;
        // Replay is rejected unless engine.isCurrentMediaItemLive() holds.
        if (!engine.isCurrentMediaItemLive() || (request.getRate() != 0.0d && replayRate == null)) {
            invoke.reject("native-video-invalid");
            return Unit.INSTANCE;
        }
        if (replayRate != null) {
            engine.setPlaybackParameters(new PlaybackParameters(replayRate.floatValue(), engine.getPlaybackParameters().pitch));
        }
        if (request.getStreamMs() >= 0) {
            // Stream time is window position plus the window's offset in its first period, so
            // subtracting the offset gives a seek target: stream 90000 with offset 60000 seeks to
            // 30000, while offset 100000 clamps to 0. A negative streamMs skips the seek.
            long target = request.getStreamMs() - plugin.streamOffsetMs(current);
            engine.seekTo(target >= 0L ? target : 0L);
        }
        // playing 0 pauses, 1 plays, and any other value leaves playWhenReady as it is.
        if (request.getPlaying() == 0) {
            engine.setPlayWhenReady(false);
        } else if (request.getPlaying() == 1) {
            engine.setPlayWhenReady(true);
        }
        invoke.resolve(plugin.status());
        return Unit.INSTANCE;
    }

    @Command
    public final void volume(Invoke invoke) {
        final NativeVideoArgs nativeVideoArgs = invoke.parseArgs(NativeVideoArgs.class);
        onUi(invoke, new NativeVideoCommand(this, invoke, nativeVideoArgs, 11));
    }

    private static final Unit volume$lambda$10(NativeVideoPlugin plugin, Invoke invoke, NativeVideoArgs request) {
        ExoPlayer current = plugin.current(invoke, request);
        if (current == null) {
            return Unit.INSTANCE;
        }
        // Clamped to 0..1, so 1.7 becomes 1.0 and -0.2 becomes 0.0.
        float requested = RangesKt.coerceIn((float) request.getVolume(), 0.0f, 1.0f);
        ExoPlayerImpl engine = (ExoPlayerImpl) current;
        engine.verifyApplicationThread();
        float volume = Util.constrainValue(requested, 0.0f, 1.0f);
        // The playback thread and listeners hear only real changes; setting the same volume twice
        // sends nothing the second time.
        if (engine.volume != volume) {
            engine.volume = volume;
            engine.internalPlayer.handler.obtainMessage(32, volume).sendToTarget();
            engine.listeners.sendEvent(22, new VolumeChangedEvent(volume));
        }
        invoke.resolve(plugin.status());
        return Unit.INSTANCE;
    }

    @Command
    public final void audio(Invoke invoke) {
        final NativeVideoArgs nativeVideoArgs = invoke.parseArgs(NativeVideoArgs.class);
        onUi(invoke, new NativeVideoCommand(this, invoke, nativeVideoArgs, 0));
    }

    /**
     * Selects an audio track by an id of the form status() lists; an unknown, mismatched or
     * unsupported id rejects with "native-video-track-unknown".
     */
    private static final Unit audio$lambda$11(NativeVideoPlugin plugin, Invoke invoke, NativeVideoArgs request) {
        ExoPlayer current = plugin.current(invoke, request);
        if (current == null) {
            return Unit.INSTANCE;
        }
        if (plugin.choose(current, 1, request.getTrack())) {
            invoke.resolve(plugin.status());
        } else {
            invoke.reject("native-video-track-unknown");
        }
        return Unit.INSTANCE;
    }

    @Command
    public final void text(Invoke invoke) {
        final NativeVideoArgs nativeVideoArgs = invoke.parseArgs(NativeVideoArgs.class);
        onUi(invoke, new NativeVideoCommand(this, invoke, nativeVideoArgs, 8));
    }

    private static final Unit text$lambda$12(NativeVideoPlugin plugin, Invoke invoke, NativeVideoArgs request) {
        ExoPlayer current = plugin.current(invoke, request);
        if (current == null) {
            return Unit.INSTANCE;
        }
        if (request.getTrack().length() == 0) {
            // An empty track id turns text off
            ExoPlayerImpl engine = (ExoPlayerImpl) current;
            TrackSelectorParameters parameters = (TrackSelectorParameters) engine.getTrackSelectionParameters();
            TrackSelectorParametersBuilder parametersBuilder = new TrackSelectorParametersBuilder(parameters);
            parametersBuilder.setTrackTypeDisabled(3, true);
            engine.setTrackSelectionParameters(parametersBuilder.build());
        } else {
            // A non-empty id goes through choose(), which also enables the text type again.
            if (!plugin.choose(current, 3, request.getTrack())) {
                invoke.reject("native-video-track-unknown");
                return Unit.INSTANCE;
            }
        }
        invoke.resolve(plugin.status());
        return Unit.INSTANCE;
    }

    @Command
    public final void diagnostics(Invoke invoke) {
        onUi(invoke, new DiagnosticsCommand(this, invoke, 0));
    }

    /**
     * Builds a larger report than status() and does no session check, so it answers even with no
     * player open; keys for the view, surface and player appear only when those exist.
     */
    private static final Unit diagnostics$lambda$14(NativeVideoPlugin plugin, Invoke invoke) {
        DisplayMetrics displayMetrics = plugin.activity.getResources().getDisplayMetrics();
        JSObject metrics = new JSObject().put("sdk", Build.VERSION.SDK_INT).put("density", displayMetrics.density).put("displaySize", new JSArray().put(displayMetrics.widthPixels).put(displayMetrics.heightPixels));
        ExoPlayer exoPlayer = plugin.player;
        // "engine" reads "media3" whenever a player is held, otherwise "webview".
        JSObject report = metrics.put("native", exoPlayer != null).put("engine", plugin.player != null ? "media3" : "webview");
        WebView webView = plugin.webView;
        if (webView != null) {
            report.put("webViewNative", boxBounds(webView)).put("webViewScale", webView.getScale());
        }
        PlayerView playerView = plugin.view;
        if (playerView != null) {
            report.put("playerNative", boxBounds(playerView)).put("visible", playerView.isShown()).put("layoutPending", playerView.isLayoutRequested());
            View videoSurfaceView = playerView.getVideoSurfaceView();
            if (videoSurfaceView != null) {
                report.put("surfaceNative", boxBounds(videoSurfaceView));
                ExoPlayer current = plugin.player;
                if (current != null) {
                    int[] viewLocation = new int[2];
                    playerView.getLocationOnScreen(viewLocation);
                    NativeVideoGeometry geometry = NativeVideoGeometry.INSTANCE;
                    NativePictureBounds playerBounds = new NativePictureBounds(viewLocation[0], viewLocation[1], playerView.getWidth(), playerView.getHeight());
                    ExoPlayerImpl engine = (ExoPlayerImpl) current;
                    engine.verifyApplicationThread();
                    int videoWidth = engine.videoSize.width;
                    engine.verifyApplicationThread();
                    int videoHeight = engine.videoSize.height;
                    engine.verifyApplicationThread();
                    // fitted is where the picture should sit inside the player view, given the
                    // video's size and pixel aspect ratio; its delta to the real surface and an
                    // alignment flag are reported only when it is non-null.
                    NativePictureBounds fitted = geometry.fitted(playerBounds, videoWidth, videoHeight, engine.videoSize.pixelWidthHeightRatio);
                    if (fitted != null) {
                        int[] surfaceLocation = new int[2];
                        videoSurfaceView.getLocationOnScreen(surfaceLocation);
                        NativePictureBounds surfaceBounds = new NativePictureBounds(surfaceLocation[0], surfaceLocation[1], videoSurfaceView.getWidth(), videoSurfaceView.getHeight());
                        int[] delta = geometry.delta(fitted, surfaceBounds);
                        report.put("expectedSurfaceNative", new JSArray().put(fitted.getLeft()).put(fitted.getTop()).put(fitted.getWidth()).put(fitted.getHeight()))
                                .put("surfaceDeltaNative", new JSArray().put(delta[0]).put(delta[1]).put(delta[2]).put(delta[3]))
                                .put("surfaceAligned", geometry.aligned(fitted, surfaceBounds));
                    }
                }
                int[] playerLocation = new int[2];
                playerView.getLocationOnScreen(playerLocation);
                int[] surfaceLocation = new int[2];
                videoSurfaceView.getLocationOnScreen(surfaceLocation);
                // The surface must lie inside the player view, with 2 px of slack on each side
                boolean contained = surfaceLocation[0] >= playerLocation[0] - 2
                        && surfaceLocation[1] >= playerLocation[1] - 2
                        && surfaceLocation[0] + videoSurfaceView.getWidth() <= playerLocation[0] + playerView.getWidth() + 2
                        && surfaceLocation[1] + videoSurfaceView.getHeight() <= playerLocation[1] + playerView.getHeight() + 2;
                report.put("surfaceContained", contained);
            }
            NativeVideoArgs nativeVideoArgs = plugin.lastPlacement;
            WebView webView2 = plugin.webView;
            if (nativeVideoArgs != null && webView2 != null) {
                int[] webViewLocation = new int[2];
                webView2.getLocationOnScreen(webViewLocation);
                // Unlike applyPlacement, this uses the WebView's screen position as the offset, so
                // the expected rectangle compares in screen coordinates with the player view's
                // screen position.
                NativePictureBounds bounds = NativeVideoGeometry.INSTANCE.bounds(nativeVideoArgs.getLeft(), nativeVideoArgs.getTop(), nativeVideoArgs.getWidth(), nativeVideoArgs.getHeight(), nativeVideoArgs.getViewportWidth(), nativeVideoArgs.getViewportHeight(), webView2.getWidth(), webView2.getHeight(), webViewLocation[0], webViewLocation[1]);
                if (bounds != null) {
                    int[] delta = new int[4];
                    int[] placedLocation = new int[2];
                    playerView.getLocationOnScreen(placedLocation);
                    delta[0] = placedLocation[0] - bounds.getLeft();
                    delta[1] = placedLocation[1] - bounds.getTop();
                    delta[2] = playerView.getWidth() - bounds.getWidth();
                    delta[3] = playerView.getHeight() - bounds.getHeight();
                    report.put("expectedPlayerNative", new JSArray().put(bounds.getLeft()).put(bounds.getTop()).put(bounds.getWidth()).put(bounds.getHeight()))
                            .put("deltaNative", new JSArray().put(delta[0]).put(delta[1]).put(delta[2]).put(delta[3]));
                    // Aligned only when all four deltas are within 2 px: deltas of 1, -2, 0 and 3
                    // fail on the 3.
                    boolean aligned = true;
                    for (int index = 0; index < 4; index++) {
                        if (Math.abs(delta[index]) > 2) {
                            aligned = false;
                            break;
                        }
                    }
                    report.put("aligned", aligned);
                }
            }
        }
        ExoPlayer current2 = plugin.player;
        if (current2 != null) {
            report.put("nativeSession", plugin.session).put("liveWindowRecoveries", plugin.liveWindowRecoveries);
            ExoPlayerImpl engine = (ExoPlayerImpl) current2;
            if (!engine.getCurrentTimeline().isEmpty()) {
                // Window figures go through putMeasured, which skips unset, negative and oversized
                // values, so any of these keys may be absent.
                TimelineWindow window = engine.getCurrentTimeline().getWindow(engine.getCurrentMediaItemIndex(), new TimelineWindow(), 0L);
                putMeasured(report, "windowDurationMs", Util.usToMs(window.durationUs));
                putMeasured(report, "windowDefaultPositionMs", Util.usToMs(window.defaultPositionUs));
                putMeasured(report, "windowStartMs", window.windowStartTimeMs);
                LiveConfiguration liveConfiguration = window.liveConfiguration;
                // Starts unset, so liveOffsetMs is left out unless the window has a start time.
                long liveOffset = -9223372036854775807L;
                putMeasured(report, "targetLiveOffsetMs", liveConfiguration != null ? liveConfiguration.targetOffsetMs : -9223372036854775807L);
                TimelineWindow currentWindow = engine.window;
                Timeline timeline = engine.getCurrentTimeline();
                if (!timeline.isEmpty() && timeline.getWindow(engine.getCurrentMediaItemIndex(), currentWindow, 0L).windowStartTimeMs != -9223372036854775807L) {
                    // Distance from the live edge is now, corrected by the window's epoch offset,
                    // minus the window start, minus the content position: a window that started
                    // 120000 ms ago with content at 110000 ms gives 10000.
                    long liveEdge = Util.getNowUnixTimeMs(currentWindow.elapsedRealtimeEpochOffsetMs) - currentWindow.windowStartTimeMs;
                    engine.verifyApplicationThread();
                    liveOffset = liveEdge - engine.getContentPosition(engine.playbackInfo);
                }
                putMeasured(report, "liveOffsetMs", liveOffset);
                long streamOffset = plugin.streamOffsetMs(current2);
                // Stream figures add the window's first-period offset to player positions and
                // clamp at 0, as status() does.
                long streamMs = engine.getCurrentPosition() + streamOffset;
                report.put("streamMs", streamMs < 0L ? 0L : streamMs);
                long streamBufferedMs = engine.getBufferedPosition() + streamOffset;
                report.put("streamBufferedMs", streamBufferedMs < 0L ? 0L : streamBufferedMs);
            }
            Number number = plugin.lastNativeErrorCode;
            if (number != null) {
                report.put("nativeErrorCode", number.intValue());
            }
            Number number2 = plugin.lastHttpStatus;
            if (number2 != null) {
                report.put("httpStatus", number2.intValue());
            }
            engine.verifyApplicationThread();
            report.put("videoWidth", engine.videoSize.width);
            engine.verifyApplicationThread();
            report.put("videoHeight", engine.videoSize.height);
            long positionMs = engine.getCurrentPosition();
            report.put("positionMs", positionMs < 0L ? 0L : positionMs);
            // A buffered position behind the playhead is reported as 0 ms ahead.
            long bufferedAhead = engine.getBufferedPosition() - engine.getCurrentPosition();
            report.put("bufferedAheadMs", bufferedAhead >= 0L ? bufferedAhead : 0L).put("playing", engine.isPlaying());
            NativeBufferControl nativeBufferControl = plugin.bufferControl;
            if (nativeBufferControl != null) {
                Integer targetSeconds = nativeBufferControl.targetSeconds();
                NativeTransferMeter nativeTransferMeter = plugin.transferMeter;
                Object incomingBitsPerSecond;
                if (nativeTransferMeter != null) {
                    engine.verifyApplicationThread();
                    // The meter is told whether the player is loading while it wants to play; a
                    // null answer becomes JSON null.
                    incomingBitsPerSecond = nativeTransferMeter.incomingBitsPerSecond(engine.playbackInfo.isLoading && engine.getPlayWhenReady());
                    if (incomingBitsPerSecond == null) {
                        incomingBitsPerSecond = JSONObject.NULL;
                    }
                } else {
                    incomingBitsPerSecond = JSONObject.NULL;
                }
                // manualBuffer is true whenever the buffer control reports a target in seconds.
                report.put("incomingMediaBitsPerSecond", incomingBitsPerSecond).put("bufferTargetSeconds", targetSeconds == null ? JSONObject.NULL : targetSeconds).put("manualBuffer", targetSeconds != null);
            }
            engine.verifyApplicationThread();
            DecoderCounters videoCounters = engine.videoDecoderCounters;
            if (videoCounters != null) {
                // Synchronizes with the renderer before reading the counters
                synchronized (videoCounters) {
                }
                report.put("renderedFrames", videoCounters.renderedOutputBufferCount).put("droppedFrames", videoCounters.droppedBufferCount);
            }
        }
        // Always false; no step above checks pixels.
        report.put("pixelPositionVerified", false);
        invoke.resolve(report);
        return Unit.INSTANCE;
    }

    @Command
    public final void exportDiagnostics(Invoke invoke) {
        onUi(invoke, new DiagnosticsCommand(invoke, this));
    }

    /**
     * Writes a report string from the page to a JSON file in the app's external files directory
     * and resolves with its absolute path.
     */
    private static final Unit exportDiagnostics$lambda$15(Invoke invoke, NativeVideoPlugin plugin) {
        try {
            String report = invoke.parseArgs(PlaybackReportArgs.class).getReport();
            Charset charset = Charsets.UTF_8;
            byte[] bytes = report.getBytes(charset);
            // Measured in UTF-8 bytes, so the 1048576-byte cap applies to the encoded size:
            // 1048577 bytes rejects with "playback-trace-size".
            if (bytes.length > 1048576) {
                invoke.reject("playback-trace-size");
                return Unit.INSTANCE;
            }
            // Null when shared storage is not available.
            File externalFilesDir = plugin.activity.getExternalFilesDir(null);
            if (externalFilesDir == null) {
                invoke.reject("playback-trace-storage");
                return Unit.INSTANCE;
            }
            // The current millisecond time in the name keeps successive exports apart.
            File file = new File(externalFilesDir, "GenX-playback-diagnostics-" + System.currentTimeMillis() + ".json");
            File file2 = new File(externalFilesDir, file.getName() + ".tmp");
            // Written to a temporary file first, then renamed into place
            try (FileOutputStream stream = new FileOutputStream(file2)) {
                stream.write(report.getBytes(charset));
            }
            // A failed rename deletes the temporary file and rejects with "playback-trace-write".
            if (file2.renameTo(file)) {
                invoke.resolve(new JSObject().put("path", file.getAbsolutePath()));
                return Unit.INSTANCE;
            }
            file2.delete();
            invoke.reject("playback-trace-write");
            return Unit.INSTANCE;
        } catch (Throwable thrown) {
            // Rethrows the original throwable unchanged, so an IOException from the write, like
            // any Exception, reaches onUi's handler and becomes "native-video-failed".
            throw sneakyThrow(thrown);
        }
    }

    @Command
    public final void buffer(Invoke invoke) {
        final NativeVideoArgs nativeVideoArgs = invoke.parseArgs(NativeVideoArgs.class);
        onUi(invoke, new NativeVideoCommand(this, invoke, nativeVideoArgs, 4));
    }

    /**
     * Changes the buffer preference of the open player. Unlike open, an empty mode is not turned
     * into "auto" here and reaches setPreference as is; a missing buffer control or a rejected
     * preference gives "native-video-invalid".
     */
    private static final Unit buffer$lambda$18(NativeVideoPlugin plugin, Invoke invoke, NativeVideoArgs request) {
        ExoPlayer current = plugin.current(invoke, request);
        if (current == null) {
            return Unit.INSTANCE;
        }
        NativeBufferControl nativeBufferControl = plugin.bufferControl;
        if (nativeBufferControl == null || !nativeBufferControl.setPreference(request.getBufferMode(), request.getBufferTargetSeconds())) {
            invoke.reject("native-video-invalid");
            return Unit.INSTANCE;
        }
        invoke.resolve(plugin.status());
        return Unit.INSTANCE;
    }

    @Command
    public final void status(Invoke invoke) {
        final NativeVideoArgs nativeVideoArgs = invoke.parseArgs(NativeVideoArgs.class);
        onUi(invoke, new NativeVideoCommand(this, invoke, nativeVideoArgs, 5));
    }

    private static final Unit status$lambda$19(NativeVideoPlugin plugin, Invoke invoke, NativeVideoArgs request) {
        if (plugin.current(invoke, request) == null) {
            return Unit.INSTANCE;
        }
        invoke.resolve(plugin.status());
        return Unit.INSTANCE;
    }

    @Command
    public final void close(Invoke invoke) {
        final NativeVideoArgs nativeVideoArgs = invoke.parseArgs(NativeVideoArgs.class);
        onUi(invoke, new NativeVideoCommand(nativeVideoArgs, this, invoke));
    }

    /**
     * Stops only when the request names the current session, so closing an older session leaves a
     * newer video running; the call resolves closed:true either way.
     */
    private static final Unit close$lambda$20(NativeVideoArgs request, NativeVideoPlugin plugin, Invoke invoke) {
        if (request.getSession() == plugin.session) {
            plugin.stop();
        }
        invoke.resolve(new JSObject().put("closed", true));
        return Unit.INSTANCE;
    }

    /**
     * Clears the references first, so commands and the listener no longer see the player, then
     * releases the engine step by step, removes the view and makes the WebView opaque again.
     * session and failure keep their values; open resets them.
     */
    private final void stop() {
        this.lastPlacement = null;
        final ExoPlayer exoPlayer = this.player;
        this.player = null;
        this.bufferControl = null;
        this.transferMeter = null;
        if (exoPlayer != null) {
            ExoPlayerImpl engine = (ExoPlayerImpl) exoPlayer;
            StringBuilder sb = new StringBuilder("Release ");
            sb.append(Integer.toHexString(System.identityHashCode(engine)));
            sb.append(" [AndroidXMedia3/1.10.1] [");
            sb.append(Util.DEVICE_DEBUG_INFO);
            sb.append("] [");
            HashSet hashSet = MediaLibraryInfo.registeredModules;
            String registeredModules;
            synchronized (MediaLibraryInfo.class) {
                registeredModules = MediaLibraryInfo.registeredModulesString;
            }
            sb.append(registeredModules);
            sb.append("]");
            Log.v("ExoPlayerImpl", sb.toString());
            engine.verifyApplicationThread();
            // The volume manager and the wake and Wi-Fi locks are released before the playback
            // thread is stopped.
            engine.streamVolumeManager.release();
            engine.wakeLockManager.setStayAwake(false);
            engine.wifiLockManager.setStayAwake(false);
            DefaultDataSourceFactory deviceIdListener = engine.deviceIdListener;
            // Unregistering is only attempted on API 34 and up, and only while the weakly held
            // context still exists.
            if (deviceIdListener != null && Build.VERSION.SDK_INT >= 34) {
                Context context = (Context) ((WeakReference) deviceIdListener.context).get();
                if (context != null) {
                    context.unregisterDeviceIdChangeListener(deviceIdListener.deviceIdListener);
                }
            }
            StuckPlayerDetector audioBecomingNoisy = engine.stuckPlayerDetector;
            audioBecomingNoisy.handler.handler.removeCallbacksAndMessages(null);
            audioBecomingNoisy.player.removeListener(audioBecomingNoisy.listener);
            ExoPlayerImplInternal internalPlayer = engine.internalPlayer;
            boolean released;
            // The playback thread is asked to release only if it has not been and is still alive,
            // and this thread waits at most 500 ms; a timeout is sent to listeners as a
            // ReleaseTimeoutEvent before they are released.
            if (!internalPlayer.released && internalPlayer.playbackLooper.getThread().isAlive()) {
                internalPlayer.released = true;
                ConditionVariable releaseCondition = new ConditionVariable(internalPlayer.clock);
                internalPlayer.handler.obtainMessage(7, releaseCondition).sendToTarget();
                released = releaseCondition.block(500L);
            } else {
                released = true;
            }
            if (!released) {
                engine.listeners.sendEvent(10, new ReleaseTimeoutEvent(14));
            }
            engine.listeners.release();
            engine.applicationHandler.handler.removeCallbacksAndMessages(null);
            DefaultBandwidthMeter bandwidthMeter = engine.bandwidthMeter;
            DefaultAnalyticsCollector analytics = engine.analyticsCollector;
            CopyOnWriteArrayList listeners = (CopyOnWriteArrayList) bandwidthMeter.eventDispatcher.listeners;
            // Removing from a CopyOnWriteArrayList inside this loop is allowed because the
            // iterator walks a snapshot.
            for (HandlerAndListener listener : (CopyOnWriteArrayList<HandlerAndListener>) listeners) {
                if (listener.listener == analytics) {
                    listener.released = true;
                    listeners.remove(listener);
                }
            }
            PlaybackInfo state = engine.playbackInfo;
            if (state.sleepingForOffload) {
                state = state.copyWithEstimatedPosition();
                engine.playbackInfo = state;
            }
            // The state is forced to idle, with buffering reset to the current position and
            // nothing counted as buffered ahead.
            PlaybackInfo idleState = ExoPlayerImpl.maskPlaybackState(state, 1);
            engine.playbackInfo = idleState;
            PlaybackInfo resetState = idleState.copyWithLoadingMediaPeriodId(idleState.periodId);
            engine.playbackInfo = resetState;
            resetState.bufferedPositionUs = resetState.positionUs;
            engine.playbackInfo.totalBufferedDurationUs = 0L;
            DefaultAnalyticsCollector analytics2 = engine.analyticsCollector;
            HandlerWrapper analyticsHandler = analytics2.handler;
            analyticsHandler.post(new ReleaseRunnable(9, analytics2));
            engine.removeSurfaceCallbacks();
            // A surface the engine created itself is released and forgotten.
            Surface surface = engine.ownedSurface;
            if (surface != null) {
                surface.release();
                engine.ownedSurface = null;
            }
            engine.currentCueGroup = CueGroup.EMPTY_TIME_ZERO;
            engine.playerReleased = true;
        }
        View view = this.view;
        if (view != null) {
            ViewParent parent = view.getParent();
            ViewGroup viewGroup = parent instanceof ViewGroup ? (ViewGroup) parent : null;
            if (viewGroup != null) {
                viewGroup.removeView(view);
            }
        }
        // The view reference is cleared even when the view had no parent.
        this.view = null;
        final WebView webView = this.webView;
        if (webView != null) {
            // Restores an opaque WebView color now that no video sits behind it.
            webView.setBackgroundColor(Color.parseColor("#080F24"));
        }
    }

    /**
     * Posts the action to the UI thread, where every player and view call in this class runs.
     */
    private final void onUi(final Invoke invoke, final Function0 action) {
        this.activity.runOnUiThread(new UiCommandRunnable(22, action, invoke));
    }

    /**
     * Runs an action and rejects with "native-video-failed" if it throws any Exception; Errors are
     * not caught here.
     */
    private static final void onUi$lambda$4(Function0 action, Invoke invoke) {
        try {
            action.invoke();
        } catch (Exception e) {
            invoke.reject("native-video-failed");
        }
    }

    /**
     * Builds the status JSON: with no player held, it has only the session and "closed"; otherwise
     * it adds state, playback, buffer, live, error and track details. A stored failure overrides
     * the player's own state with "error".
     */
    private final JSObject status() {
        ExoPlayer exoPlayer = this.player;
        JSObject status = new JSObject().put("session", this.session);
        if (exoPlayer == null) {
            return status.put("state", "closed");
        }
        ExoPlayerImpl engine = (ExoPlayerImpl) exoPlayer;
        String state;
        if (this.failure != null) {
            state = "error";
        } else {
            // Player states 2, 3 and 4 map to buffering, ready and ended; any other value, idle
            // included, reads "idle".
            state = engine.getPlaybackState() == 2 ? "buffering" : engine.getPlaybackState() == 3 ? "ready" : engine.getPlaybackState() == 4 ? "ended" : "idle";
        }
        status.put("state", state);
        status.put("playing", engine.isPlaying());
        engine.verifyApplicationThread();
        status.put("videoWidth", engine.videoSize.width);
        engine.verifyApplicationThread();
        status.put("videoHeight", engine.videoSize.height).put("liveWindowRecoveries", this.liveWindowRecoveries);
        engine.verifyApplicationThread();
        DecoderCounters videoCounters = engine.videoDecoderCounters;
        if (videoCounters != null) {
            // Synchronizes with the renderer before reading the counters
            synchronized (videoCounters) {
            }
            int rendered = videoCounters.renderedOutputBufferCount;
            status.put("renderedFrames", rendered < 0 ? 0 : rendered);
        }
        engine.verifyApplicationThread();
        DecoderCounters audioCounters = engine.audioDecoderCounters;
        if (audioCounters != null) {
            synchronized (audioCounters) {
            }
            int rendered = audioCounters.renderedOutputBufferCount;
            status.put("audioRenderedFrames", rendered < 0 ? 0 : rendered);
        }
        long positionMs = engine.getCurrentPosition();
        status.put("positionMs", positionMs < 0L ? 0L : positionMs);
        // An unknown duration is reported as -1.
        status.put("durationMs", engine.getDuration() == -9223372036854775807L ? -1L : engine.getDuration());
        NativeBufferControl nativeBufferControl = this.bufferControl;
        if (nativeBufferControl != null) {
            Object targetSeconds = nativeBufferControl.targetSeconds();
            NativeTransferMeter nativeTransferMeter = this.transferMeter;
            Object incomingBitsPerSecond;
            if (nativeTransferMeter != null) {
                engine.verifyApplicationThread();
                incomingBitsPerSecond = nativeTransferMeter.incomingBitsPerSecond(engine.playbackInfo.isLoading && engine.getPlayWhenReady());
            } else {
                incomingBitsPerSecond = null;
            }
            JSObject liveBuffer = new JSObject().put("mode", targetSeconds == null ? "auto" : "manual").put("capability", "controlled")
                    .put("incomingBitsPerSecond", incomingBitsPerSecond == null ? JSONObject.NULL : incomingBitsPerSecond);
            long bufferedAhead = engine.getBufferedPosition() - engine.getCurrentPosition();
            // Time buffered ahead is sent in seconds: 4500 ms ahead gives 4.5, and a negative gap
            // gives 0.
            status.put("liveBuffer", liveBuffer.put("bufferedSeconds", (bufferedAhead < 0L ? 0L : bufferedAhead) / 1000.0d)
                    .put("targetSeconds", targetSeconds == null ? JSONObject.NULL : targetSeconds));
        }
        // Stream time, speed and frame duration are only reported when engine.isCurrentMediaItemLive() holds.
        if (engine.isCurrentMediaItemLive()) {
            long streamOffset = streamOffsetMs(exoPlayer);
            long streamMs = engine.getCurrentPosition() + streamOffset;
            status.put("streamMs", streamMs < 0L ? 0L : streamMs);
            long streamBufferedMs = engine.getBufferedPosition() + streamOffset;
            status.put("streamBufferedMs", streamBufferedMs >= 0L ? streamBufferedMs : 0L);
            status.put("rate", engine.getPlaybackParameters().speed);
            engine.verifyApplicationThread();
            Format videoFormat = engine.videoFormat;
            // When no video format is known, -1 is passed to frameMicros as the frame rate.
            status.put("frameMicros", NativeVideoRules.INSTANCE.frameMicros(videoFormat != null ? videoFormat.frameRate : -1.0F));
        }
        String str = this.failure;
        if (str != null) {
            status.put("error", str);
        }
        Number number = this.lastHttpStatus;
        if (number != null) {
            status.put("httpStatus", number.intValue());
        }
        NativeVideoRules rules = NativeVideoRules.INSTANCE;
        ImmutableList groups = engine.getCurrentTracks().groups;
        // Only video groups (type 2) feed the support matrix that NativeVideoRules.picture turns
        // into the optional "picture" value.
        ArrayList videoGroups = new ArrayList<>();
        int groupCount = groups.size();
        for (int index = 0; index < groupCount; index++) {
            Object group = groups.get(index);
            if (((TracksGroup) group).mediaTrackGroup.type == 2) {
                videoGroups.add(group);
            }
        }
        // Per video group, whether each of its tracks is supported
        ArrayList supportMatrix = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(videoGroups, 10));
        int videoGroupCount = videoGroups.size();
        for (int index = 0; index < videoGroupCount; index++) {
            TracksGroup group = (TracksGroup) videoGroups.get(index);
            ArrayList supported = new ArrayList<>();
            for (int track = 0; track < group.length; track++) {
                supported.add(Boolean.valueOf(group.isTrackSupported(track)));
            }
            supportMatrix.add(supported);
        }
        String picture = rules.picture(supportMatrix);
        if (picture != null) {
            status.put("picture", picture);
        }
        JSONArray audioTracks = new JSArray();
        JSONArray textTracks = new JSArray();
        boolean textDisabled = engine.getTrackSelectionParameters().disabledTrackTypes.contains(3);
        ImmutableList trackGroups = engine.getCurrentTracks().groups;
        int trackGroupCount = trackGroups.size();
        for (int groupIndex = 0; groupIndex < trackGroupCount; groupIndex++) {
            TracksGroup group = (TracksGroup) trackGroups.get(groupIndex);
            int type = group.mediaTrackGroup.type;
            // Audio (type 1) and text (type 3) tracks get ids of the form "group:track" that index
            // getCurrentTracks().groups and then the group's tracks, e.g. "4:1" for the second
            // track of the fifth group, matching how choose() looks them up.
            if (type == 1 || type == 3) {
                int length = group.length;
                for (int track = 0; track < length; track++) {
                    Format format = group.mediaTrackGroup.formats[track];
                    JSObject entry = new JSObject().put("id", groupIndex + ":" + track);
                    String label = format.label;
                    if (label == null) {
                        label = "";
                    }
                    entry.put("label", label);
                    String language = format.language;
                    if (language == null) {
                        language = "";
                    }
                    // A text track reads as unselected while the text type is disabled, even if
                    // the selector still marks it selected.
                    entry.put("language", language).put("selected", group.trackSelected[track] && (group.mediaTrackGroup.type != 3 || !textDisabled)).put("supported", group.isTrackSupported(track));
                    if (group.mediaTrackGroup.type == 1) {
                        int channels = format.channelCount;
                        // An unknown channel count (-1) is sent as 0.
                        if (channels == -1) {
                            channels = 0;
                        }
                        entry.put("channels", channels);
                        audioTracks.put(entry);
                    } else {
                        textTracks.put(entry);
                    }
                }
            }
        }
        status.put("audio", audioTracks);
        status.put("text", textTracks);
        return status;
    }

    /**
     * Returns the player only when one is open and the request's session matches; otherwise it
     * rejects with "native-video-stale" and returns null, and the caller must return without
     * resolving.
     */
    private final ExoPlayer current(Invoke invoke, NativeVideoArgs request) {
        ExoPlayer exoPlayer = this.player;
        if (exoPlayer == null || request.getSession() != this.session) {
            invoke.reject("native-video-stale");
            return null;
        }
        return exoPlayer;
    }

    /**
     * Offset of the current window within its first period, in ms, or 0 when the timeline is
     * empty; adding it turns window positions into stream times.
     */
    private final long streamOffsetMs(ExoPlayer engine) {
        ExoPlayerImpl impl = (ExoPlayerImpl) engine;
        Timeline timeline = impl.getCurrentTimeline();
        if (timeline.isEmpty()) {
            return 0L;
        }
        return Util.usToMs(timeline.getWindow(impl.getCurrentMediaItemIndex(), new TimelineWindow(), 0L).positionInFirstPeriodUs);
    }

    /**
     * Applies a track id for the given type. It returns false and changes nothing when the id does
     * not parse, the group index is out of range, the group's type differs, the track index is
     * past the group's end or the track is unsupported; otherwise it enables the type and
     * overrides that group to the one track.
     */
    private final boolean choose(ExoPlayer exoPlayer, int type, String track) {
        Pair position = NativeVideoRules.INSTANCE.track(track);
        if (position == null) {
            return false;
        }
        int groupIndex = ((Number) position.getFirst()).intValue();
        int trackIndex = ((Number) position.getSecond()).intValue();
        ExoPlayerImpl engine = (ExoPlayerImpl) exoPlayer;
        List groups = engine.getCurrentTracks().groups;
        TracksGroup group = (TracksGroup) (groupIndex >= 0 && groupIndex < groups.size() ? groups.get(groupIndex) : null);
        if (group == null) {
            return false;
        }
        TrackGroup trackGroup = group.mediaTrackGroup;
        if (trackGroup.type != type || trackIndex >= group.length || !group.isTrackSupported(trackIndex)) {
            return false;
        }
        TrackSelectorParameters parameters = (TrackSelectorParameters) engine.getTrackSelectionParameters();
        TrackSelectorParametersBuilder parametersBuilder = new TrackSelectorParametersBuilder(parameters);
        parametersBuilder.setTrackTypeDisabled(type, false);
        parametersBuilder.setOverrideForType(new TrackSelectionOverride(trackGroup, ImmutableList.of(trackIndex)));
        engine.setTrackSelectionParameters(parametersBuilder.build());
        return true;
    }

    private static final void putMeasured(JSObject json, String name, long value) {
        // Skips the unset sentinel, negatives, and values of 2^53 and above, where JavaScript
        // numbers stop holding every integer exactly.
        if (value == -9223372036854775807L || value < 0 || value >= 9007199254740992L) {
            return;
        }
        json.put(name, value);
    }

    /**
     * Screen position and size as [x, y, width, height].
     */
    private static final JSArray boxBounds(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        JSArray array = new JSArray();
        array.put(location[0]);
        array.put(location[1]);
        array.put(view.getWidth());
        array.put(view.getHeight());
        return array;
    }

    /**
     * Applies the last placement again only when the WebView's bounds actually changed and a
     * placement is stored.
     */
    private static final void webView$lambda$16(final NativeVideoPlugin plugin, View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        if (left != oldLeft || top != oldTop || right != oldRight || bottom != oldBottom) {
            final NativeVideoArgs nativeVideoArgs = plugin.lastPlacement;
            if (nativeVideoArgs != null) {
                plugin.applyPlacement(nativeVideoArgs);
            }
        }
    }

    /**
     * Posts stop() to the UI thread, so the release hook can be called from any thread.
     */
    private static final Unit release$lambda$22(NativeVideoPlugin plugin) {
        plugin.activity.runOnUiThread(new ReleaseRunnable(20, plugin));
        return Unit.INSTANCE;
    }

    private static final void release$lambda$22$lambda$21(NativeVideoPlugin plugin) {
        plugin.stop();
    }

    /**
     * The cast to the type parameter is unchecked and erased, so any Throwable, checked or not, is
     * thrown as is; the declared return type only lets callers write throw.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * These static bridges call the matching private handlers, reordering arguments where the
     * handler expects a different order.
     */
    public static Unit diagnosticsLambda(Invoke invoke, NativeVideoPlugin plugin) {
        return diagnostics$lambda$14(plugin, invoke);
    }

    public static void webViewLayoutLambda(NativeVideoPlugin plugin, View view, int left, int top, int right, int bottom, int oldLeft,
            int oldTop, int oldRight, int oldBottom) {
        webView$lambda$16(plugin, view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom);
    }

    public static void onUiLambda(Function0 action, Invoke invoke) {
        onUi$lambda$4(action, invoke);
    }

    public static Unit audioLambda(NativeVideoArgs args, NativeVideoPlugin plugin, Invoke invoke) {
        return audio$lambda$11(plugin, invoke, args);
    }

    public static Unit pauseLambda(NativeVideoArgs args, NativeVideoPlugin plugin, Invoke invoke) {
        return pause$lambda$7(plugin, invoke, args);
    }

    public static Unit textLambda(NativeVideoArgs args, NativeVideoPlugin plugin, Invoke invoke) {
        return text$lambda$12(plugin, invoke, args);
    }

    public static Unit seekLambda(NativeVideoArgs args, NativeVideoPlugin plugin, Invoke invoke) {
        return seek$lambda$8(plugin, invoke, args);
    }

    public static Unit placeLambda(NativeVideoArgs args, NativeVideoPlugin plugin, Invoke invoke) {
        return place$lambda$5(plugin, invoke, args);
    }

    public static Unit playLambda(NativeVideoArgs args, NativeVideoPlugin plugin, Invoke invoke) {
        return play$lambda$6(plugin, invoke, args);
    }

    public static Unit closeLambda(NativeVideoArgs args, NativeVideoPlugin plugin, Invoke invoke) {
        return close$lambda$20(args, plugin, invoke);
    }

    public static Unit releaseLambda(NativeVideoPlugin plugin) {
        return release$lambda$22(plugin);
    }

    public static Unit bufferLambda(NativeVideoArgs args, NativeVideoPlugin plugin, Invoke invoke) {
        return buffer$lambda$18(plugin, invoke, args);
    }

    public static Unit openLambda(NativeVideoArgs args, NativeVideoPlugin plugin, Invoke invoke) {
        return open$lambda$4(plugin, args, invoke);
    }

    public static void releaseStopLambda(NativeVideoPlugin plugin) {
        release$lambda$22$lambda$21(plugin);
    }

    public static Unit exportDiagnosticsLambda(Invoke invoke, NativeVideoPlugin plugin) {
        return exportDiagnostics$lambda$15(invoke, plugin);
    }

    public static boolean isEnabledTrackLambda(MediaCodecInfo track) {
        return isEnabledTrack(track);
    }

    public static Unit replayLambda(NativeVideoArgs args, NativeVideoPlugin plugin, Invoke invoke) {
        return replay$lambda$9(plugin, invoke, args);
    }

    public static Unit statusLambda(NativeVideoArgs args, NativeVideoPlugin plugin, Invoke invoke) {
        return status$lambda$19(plugin, invoke, args);
    }

    public static List selectDecodersLambda(boolean liveContent, String videoType, boolean secureDecoder, boolean tunnelingDecoder) {
        return selectDecoders(liveContent, videoType, secureDecoder, tunnelingDecoder);
    }

    public static Unit volumeLambda(NativeVideoArgs args, NativeVideoPlugin plugin, Invoke invoke) {
        return volume$lambda$10(plugin, invoke, args);
    }
}
