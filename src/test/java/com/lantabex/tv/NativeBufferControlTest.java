/*
 * NativeBufferControl wraps a LoadControl whose answers the test sets through two fields, and it
 * reads the time from a lambda returning now. A manual target of 1 to 20 seconds can stop loading
 * and start playback early once that much is buffered. Below the target, outside a rebuffer, the
 * delegate decides. While rebuffering with a target, the delegate's yes is held back until 12
 * seconds after the wait began. Reaching the target plays and ends the wait, and a changed target
 * restarts it.
 */
package com.lantabex.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import unnamed.LoadControlParameters;
import unnamed.LoadControl;
import unnamed.Allocator;
import unnamed.PlayerId;

public class NativeBufferControlTest {
    /**
     * Milliseconds, moved by hand in each test to step the control's clock.
     */
    private long now;
    private boolean delegateStarts;
    /**
     * The delegate starts out continuing to load but not starting playback.
     */
    private boolean delegateContinues = true;
    private final NativeBufferControl control = new NativeBufferControl(new LoadControl() {
        @Override
        public Allocator getAllocator(PlayerId playerId) {
            return null;
        }

        @Override
        public boolean shouldContinueLoading(LoadControlParameters parameters) {
            return delegateContinues;
        }

        @Override
        public boolean shouldStartPlayback(LoadControlParameters parameters) {
            return delegateStarts;
        }
    }, () -> now);

    private static LoadControlParameters buffered(double seconds, boolean rebuffering) {
        // Seconds become microseconds, rounded: 4.999999 s is 4 999 999 µs, one microsecond short
        // of a 5 s target.
        return new LoadControlParameters(Math.round(seconds * 1_000_000), rebuffering);
    }

    @Test
    public void preferenceIsAutoWithZeroOrManualFromOneToTwenty() {
        assertTrue(control.setPreference("manual", 20));
        assertEquals(Integer.valueOf(20), control.targetSeconds());
        assertFalse(control.setPreference("manual", 21));
        assertFalse(control.setPreference("manual", 0));
        // "manual" is accepted only with 1 to 20 and "auto" only with 0. A rejected preference
        // leaves the previous target of 20 in place.
        assertFalse(control.setPreference("auto", 5));
        assertFalse(control.setPreference("", 0));
        assertEquals(Integer.valueOf(20), control.targetSeconds());
        assertTrue(control.setPreference("auto", 0));
        assertNull(control.targetSeconds());
    }

    @Test
    public void targetStopsLoadingEarlyButNeverExtendsIt() {
        control.setPreference("manual", 5);
        assertTrue(control.shouldContinueLoading(buffered(4.999999, false)));
        assertFalse(control.shouldContinueLoading(buffered(5, false)));
        delegateContinues = false;
        // The delegate's refusal wins even with nothing buffered, so a target only shortens
        // loading.
        assertFalse(control.shouldContinueLoading(buffered(0, false)));
        control.setPreference("auto", 0);
        delegateContinues = true;
        // With no target, loading continues past 60 s because the delegate says so.
        assertTrue(control.shouldContinueLoading(buffered(60, false)));
    }

    @Test
    public void targetStartsPlaybackEarlyOutsideARebuffer() {
        control.setPreference("manual", 3);
        assertTrue(control.shouldStartPlayback(buffered(3, false)));
        // At 2.9 s, below the 3 s target and outside a rebuffer, the delegate decides; here it
        // says no.
        assertFalse(control.shouldStartPlayback(buffered(2.9, false)));
        delegateStarts = true;
        assertTrue(control.shouldStartPlayback(buffered(0, false)));
    }

    @Test
    public void rebufferWaitsForTheTargetThenHandsBackAfterTwelveSeconds() {
        control.setPreference("manual", 10);
        delegateStarts = true;
        now = 1_000;
        // The stall starts at 1 000 ms with 5 of 10 s buffered, so the wait holds despite the
        // delegate's yes.
        assertFalse(control.shouldStartPlayback(buffered(5, true)));
        now = 12_999;
        assertFalse(control.shouldStartPlayback(buffered(5, true)));
        now = 13_000;
        // 13 000 = 1 000 + 12 000, the first moment the delegate's answer is handed back.
        assertTrue(control.shouldStartPlayback(buffered(5, true)));
        delegateStarts = false;
        // Once handed back, the delegate decides in both directions.
        assertFalse(control.shouldStartPlayback(buffered(5, true)));
        // Reaching the target plays and ends the wait; the next stall waits afresh.
        assertTrue(control.shouldStartPlayback(buffered(10, true)));
        delegateStarts = true;
        assertFalse(control.shouldStartPlayback(buffered(5, true)));
        // A new target restarts the wait; the same target sent again keeps it running.
        now = 20_000;
        control.setPreference("manual", 8);
        // The new target at 20 000 restarts the wait; sending the same 8 again at 25 000 does not.
        // So 31 999 still waits and 32 000 = 20 000 + 12 000 plays.
        assertFalse(control.shouldStartPlayback(buffered(5, true)));
        now = 25_000;
        control.setPreference("manual", 8);
        now = 31_999;
        assertFalse(control.shouldStartPlayback(buffered(5, true)));
        now = 32_000;
        assertTrue(control.shouldStartPlayback(buffered(5, true)));
    }
}
