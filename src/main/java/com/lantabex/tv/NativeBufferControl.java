/*
 * Wraps a delegate load control and forwards allocator, back-buffer, track-selection, preloading
 * and lifecycle calls to it unchanged, while applying a seconds target to two decisions.
 * shouldContinueLoading stops loading once the target is buffered, and shouldStartPlayback can
 * start playback earlier than the delegate would. During a rebuffer it holds playback until the
 * target is buffered, or hands the choice back to the delegate after a timeout. A target of 0
 * leaves the delegate in full control. The synchronized methods share the rebuffer wait state, and
 * setPreference and every lifecycle callback clear it.
 */
package com.lantabex.tv;

import android.os.SystemClock;

import unnamed.DefaultClock;
import kotlin.jvm.functions.Function0;
import unnamed.Timeline;
import unnamed.MediaPeriodId;
import kotlin.jvm.internal.DefaultConstructorMarker;
import unnamed.TrackGroupArray;
import unnamed.ExoTrackSelection;
import unnamed.LoadControlParameters;
import unnamed.LoadControl;
import unnamed.Allocator;
import unnamed.PlayerId;

/**
 * Delegates to an existing load control while applying the user's buffer target.
 *
 * This control applies two guards:
 * 1. [targetSeconds] — loading stops once this many seconds are buffered, and playback may
 *    start once they are, even when the delegate asks to keep buffering.
 * 2. [rebufferFallback] — during a rebuffer, playback is held back until the target is reached;
 *    if that takes longer than [REBUFFER_FALLBACK_MS], the delegate decides again.
 */
public final class NativeBufferControl implements LoadControl {
    private final LoadControl defaults;
    /**
     * Read through invoke() as a Number of milliseconds; used only to time how long a rebuffer wait has
     * lasted.
     */
    private final Function0 clock;
    /**
     * 0 means no target; otherwise 1 to 20. Volatile because shouldContinueLoading and
     * targetSeconds read it without holding the monitor.
     */
    private volatile int seconds;
    /**
     * Clock reading taken when the current rebuffer wait began, or null when no wait is in
     * progress; only touched under the monitor.
     */
    private Long rebufferSince;
    /**
     * Once set, stays true until resetRebufferWait, so for the rest of that rebuffer the
     * delegate's answer is returned without rechecking the timer.
     */
    private boolean rebufferFallback;

    public NativeBufferControl(LoadControl defaults, Function0 clock, int mask, DefaultConstructorMarker marker) {
        // When bit 2 of mask is set, the passed clock is ignored and a DefaultClock(2) is used
        // instead; marker is never read.
        this(defaults, (mask & 2) != 0 ? new DefaultClock(2) : clock);
    }

    public NativeBufferControl(LoadControl defaults, Function0 clock) {
        this.defaults = defaults;
        this.clock = clock;
    }

    private static long elapsedRealtime() { return SystemClock.elapsedRealtime(); }

    public static long clockNow() { return elapsedRealtime(); }

    @Override
    public Allocator getAllocator(PlayerId session) {
        return defaults.getAllocator(session);
    }

    @Override
    public long getBackBufferDurationUs(PlayerId session) {
        return defaults.getBackBufferDurationUs(session);
    }

    /**
     * Returns false and changes nothing when the pair is rejected; mode must be non-null because
     * equals is called on it. The check is made twice, once through Companion and once inline, and
     * both accept the same pairs.
     */
    public synchronized boolean setPreference(String mode, int targetSeconds) {
        if (!Companion.validPreference(mode, targetSeconds)) return false;
        boolean auto = mode.equals("auto") && targetSeconds == 0;
        boolean manual = mode.equals("manual") && targetSeconds >= 1 && targetSeconds <= 20;
        if (!auto && !manual) return false;
        int clamped = auto ? 0 : targetSeconds;
        // Only a real change of target clears the wait, so a wait started under the old target
        // cannot trip the fallback under the new one; re-sending the same value keeps the running
        // timer.
        if (seconds != clamped) resetRebufferWait();
        seconds = clamped;
        return true;
    }

    public Integer targetSeconds() {
        int v = seconds;
        // Reports no target as null rather than 0.
        return v > 0 ? v : null;
    }

    @Override
    public synchronized void onPrepared(PlayerId session) {
        // Clearing before forwarding keeps a wait started in an earlier playback from carrying
        // over into this one.
        resetRebufferWait();
        defaults.onPrepared(session);
    }

    @Override
    public void onTracksSelected(LoadControlParameters loadingInfo,
                                 TrackGroupArray trackSelectorOutput,
                                 ExoTrackSelection[] trackSelections) {
        defaults.onTracksSelected(loadingInfo, trackSelectorOutput, trackSelections);
    }

    @Override
    public boolean retainBackBufferFromKeyframe(PlayerId session) {
        return defaults.retainBackBufferFromKeyframe(session);
    }

    @Override
    public synchronized void onStopped(PlayerId session) {
        resetRebufferWait();
        defaults.onStopped(session);
    }

    @Override
    public synchronized void onReleased(PlayerId session) {
        resetRebufferWait();
        defaults.onReleased(session);
    }

    @Override
    public boolean shouldContinueLoading(LoadControlParameters loadingInfo) {
        boolean keep = defaults.shouldContinueLoading(loadingInfo);
        int s = seconds;
        // Can only stop loading earlier than the delegate, never extend it. With a target of 5,
        // loading continues while d is below 5,000,000 (microseconds) and the delegate also wants
        // to continue.
        return keep && (s == 0 || loadingInfo.bufferedDurationUs < s * 1_000_000L);
    }

    @Override
    public boolean shouldContinuePreloading(PlayerId session,
                                            Timeline mediaPeriodId,
                                            MediaPeriodId timeline,
                                            long bufferDurationUs) {
        return defaults.shouldContinuePreloading(session, mediaPeriodId, timeline, bufferDurationUs);
    }

    @Override
    public synchronized boolean shouldStartPlayback(LoadControlParameters loadingInfo) {
        // The delegate is always asked first, even on paths that end up ignoring its answer.
        boolean delegate = defaults.shouldStartPlayback(loadingInfo);
        int target = seconds;
        if (target == 0) {
            resetRebufferWait();
            return delegate;
        }
        boolean targetReached = loadingInfo.bufferedDurationUs >= target * 1_000_000L;
        // When f is false (not the rebuffer case), the target can only make playback start sooner
        // than the delegate alone would.
        if (!loadingInfo.rebuffering) {
            resetRebufferWait();
            return delegate || targetReached;
        }
        // Rebuffering: hold playback until the target is buffered, or hand the decision back
        // to the delegate once REBUFFER_FALLBACK_MS have passed.
        if (targetReached) {
            resetRebufferWait();
            return true;
        }
        // After the timeout has tripped, each later call simply passes the delegate's answer
        // through.
        if (rebufferFallback) return delegate;
        long now = ((Number) clock.invoke()).longValue();
        Long since = rebufferSince;
        // A missing start time begins a new wait. A clock reading earlier than the stored start
        // also restarts the wait rather than producing a negative elapsed time.
        if (since == null || now < since) {
            rebufferSince = now;
            return false;
        }
        // now >= since
        if (now - since >= REBUFFER_FALLBACK_MS) {
            rebufferFallback = true;
            return delegate;
        }
        return false;
    }

    @Deprecated
    public boolean shouldStartPlayback(Timeline mediaPeriodId,
                                       MediaPeriodId timeline,
                                       long bufferedDurationUs,
                                       float playbackSpeed,
                                       boolean playWhenReady,
                                       long targetLiveOffsetUs) {
        // Drops mediaPeriodId and timeline and passes the other four values to the overload that
        // takes them.
        return shouldStartPlayback(bufferedDurationUs, playbackSpeed, playWhenReady, targetLiveOffsetUs);
    }

    private void resetRebufferWait() {
        // Every caller is synchronized, so both fields are always cleared together under the
        // monitor.
        rebufferSince = null;
        rebufferFallback = false;
    }

    public static final class Companion {
        private Companion() {}

        public final boolean validPreference(String mode, int targetSeconds) {
            // "auto" is valid only with 0, and "manual" only with 1 to 20 inclusive; any other
            // mode string is rejected.
            return (mode.equals("auto") && targetSeconds == 0)
                    || (mode.equals("manual")
                    && targetSeconds >= 1 && targetSeconds <= 20);
        }
    }

    /**
     * Compared against differences of clock.invoke() readings, so this is 12 seconds.
     */
    private static final long REBUFFER_FALLBACK_MS = 12_000L;
    public static final Companion Companion = new Companion();
}
