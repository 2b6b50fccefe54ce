/*
 * Estimates incoming network throughput from the byte counts reported by transfer callbacks. Each
 * count is added to one of 20 circular 100 ms buckets, keyed by its absolute tick number, and a
 * bucket is zeroed when its slot is reused for a newer tick. incomingBitsPerSecond sums the
 * buckets whose ticks fall in the last 20 ticks and divides by the smaller of two seconds and the
 * time since construction. Both methods are synchronized over the shared arrays.
 */
package com.lantabex.tv;

import android.os.SystemClock;

import unnamed.DefaultClock;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import unnamed.DataSource;
import unnamed.DataSpec;
import unnamed.TransferListener;

/**
 * Incoming network bandwidth meter that keeps a short rolling window of received bytes,
 * fed through [onBytesTransferred].
 */
public final class NativeTransferMeter implements TransferListener {
    private final Function0 clock;
    /**
     * Construction time. Readings before it are dropped, and during the first two seconds it
     * shortens the divisor so early rates are not understated.
     */
    private final long openedAt;
    // Fixed-size circular buckets of MIN_SAMPLE_INTERVAL_MS each; together they cover a
    // two-second window.
    private final long[] ticks = new long[BUCKETS];
    /**
     * Byte total for the tick stored at the same index of ticks.
     */
    private final long[] amounts = new long[BUCKETS];
    /**
     * Set on the first accepted count and never cleared.
     */
    private boolean observedBytes;

    /**
     * Mask 1 makes the null clock be replaced by DefaultClock(3).
     */
    public NativeTransferMeter() { this(null, 1, null); }

    public NativeTransferMeter(Function0 clock, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? new DefaultClock(3) : clock);
    }

    public NativeTransferMeter(Function0 clock) {
        this.clock = clock;
        this.openedAt = ((Number) clock.invoke()).longValue();
        // Long.MIN_VALUE never falls inside a window and never equals a real tick, so empty slots
        // add nothing and are reset on first use.
        java.util.Arrays.fill(ticks, Long.MIN_VALUE);
    }

    private static long elapsedRealtime() { return SystemClock.elapsedRealtime(); }

    public static long clockNow() { return elapsedRealtime(); }

    /**
     * Bits/second received over the last [BUCKETS] x [MIN_SAMPLE_INTERVAL_MS]ms of wall-clock
     * time, or null while no bytes have been observed yet.
     */
    public synchronized Double incomingBitsPerSecond(boolean playing) {
        if (!playing || !observedBytes) return null;
        long now = ((Number) clock.invoke()).longValue();
        // Also prevents a zero or negative divisor below.
        if (now <= openedAt) return null;
        long currentTick = now / MIN_SAMPLE_INTERVAL_MS;
        double total = 0.0;
        for (int i = 0; i < ticks.length; i++) {
            long tick = ticks[i];
            // Example: now is 12,345 ms, so currentTick is 123 and the window is ticks 104 through
            // 123; slots holding older ticks are skipped.
            if (currentTick - (BUCKETS - 1) <= tick && tick <= currentTick) total += amounts[i];
        }
        // Example: 50,000 bytes seen 500 ms after opening gives 50,000 × 8000 / 500 = 800,000 bits
        // per second.
        long elapsedInWindowMs = Math.min(BUCKETS * MIN_SAMPLE_INTERVAL_MS, now - openedAt);
        Double bitsPerSecond = (total * 8000.0) / elapsedInWindowMs;
        // Returns null for any result that is not finite or lies outside 0 to 10^12.
        return Double.isFinite(bitsPerSecond) && bitsPerSecond >= 0 && bitsPerSecond <= 1_000_000_000_000.0
                ? bitsPerSecond : null;
    }

    @Override
    public void onBytesTransferred(DataSource source, DataSpec dataSpec, boolean isNetwork, int bytesTransferred) {
        received$app_universalRelease(isNetwork, bytesTransferred);
    }

    /**
     * The start, end and initialization callbacks are ignored; only byte counts feed the estimate.
     */
    @Override
    public void onTransferEnd(DataSource source, DataSpec dataSpec, boolean isNetwork) { }

    @Override
    public void onTransferInitializing(DataSource source, DataSpec dataSpec, boolean isNetwork) { }

    @Override
    public void onTransferStart(DataSource source, DataSpec dataSpec, boolean isNetwork) { }

    public synchronized void received$app_universalRelease(boolean isNetwork, int bytes) {
        // Non-network transfers and non-positive counts never reach the buckets and never set
        // observedBytes.
        if (!isNetwork || bytes <= 0) return;
        long now = ((Number) clock.invoke()).longValue();
        if (now < openedAt) return;
        long tick = now / MIN_SAMPLE_INTERVAL_MS;
        // Example: ticks 123 and 143 both map to slot 3, so the later tick discards the older
        // total before adding.
        int slot = (int) (tick % BUCKETS);
        if (ticks[slot] != tick) {
            ticks[slot] = tick;
            amounts[slot] = 0L;
        }
        // Saturating add, capped at 2^53 - 1.
        long sum = amounts[slot] + bytes;
        amounts[slot] = sum > (1L << 53) - 1 ? (1L << 53) - 1 : sum;
        observedBytes = true;
    }

    private static final int BUCKETS = 20;
    private static final long MIN_SAMPLE_INTERVAL_MS = 100L;
}
