/*
 * NativeVideoRules turns player error codes, with an HTTP status where one applies, into the
 * reasons the page sees. It also checks allowed replay rates, frame duration from frame rate,
 * live-window rejoins, whether any video track can be shown, and track id parsing.
 */
package com.lantabex.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;

public class NativeVideoRulesTest {
    private final NativeVideoRules rules = NativeVideoRules.INSTANCE;

    @Test
    public void failureCodesBecomePageReasons() {
        assertEquals("network", rules.failure(1002, null));
        // Only code 2004 looks at the HTTP status: 403 and 407 mean access, 410 means missing, and
        // any other status is network. Code 2001 is network even with 404.
        assertEquals("access", rules.failure(2004, 403));
        assertEquals("access", rules.failure(2004, 407));
        assertEquals("missing", rules.failure(2004, 410));
        assertEquals("network", rules.failure(2004, 500));
        assertEquals("network", rules.failure(2001, 404));
        assertEquals("unsupported", rules.failure(3003, null));
        assertEquals("unsupported", rules.failure(4005, null));
        assertEquals("decode", rules.failure(4003, null));
        assertEquals("decode", rules.failure(5001, null));
        assertEquals("unknown", rules.failure(1003, null));
    }

    @Test
    public void replayRatesAndFrameTime() {
        // Only the listed rates such as 0.125 and 1 are accepted; 0.75 and 2 give null.
        assertEquals(0.125f, rules.replayRate(0.125), 0f);
        assertEquals(1f, rules.replayRate(1.0), 0f);
        assertNull(rules.replayRate(0.75));
        assertNull(rules.replayRate(2.0));
        // 1 000 000 / fps, truncated: 25 gives 40 000 and 120 gives 8 333. 9.9, NaN and −1 all
        // give 0.
        assertEquals(40_000L, rules.frameMicros(25f));
        assertEquals(8_333L, rules.frameMicros(120f));
        assertEquals(0L, rules.frameMicros(9.9f));
        assertEquals(0L, rules.frameMicros(Float.NaN));
        // status() passes -1 while no video format is known.
        assertEquals(0L, rules.frameMicros(-1f));
    }

    @Test
    public void liveWindowIsRejoinedTwiceAtMost() {
        // A rejoin needs live content, code 1002 and fewer than two earlier rejoins: a count of 1
        // is allowed and 2 is not.
        assertTrue(rules.canRejoinLiveWindow(true, 1002, 1));
        assertFalse(rules.canRejoinLiveWindow(true, 1002, 2));
        assertFalse(rules.canRejoinLiveWindow(false, 1002, 0));
        assertFalse(rules.canRejoinLiveWindow(true, 2001, 0));
    }

    @Test
    public void pictureFollowsVideoTrackSupport() {
        // Each inner list holds one video track's support flags. Any true anywhere gives "shown",
        // all false gives "unsupported", and no tracks gives null.
        assertNull(rules.picture(List.of()));
        assertEquals("shown", rules.picture(List.of(List.of(false), List.of(false, true))));
        assertEquals("unsupported", rules.picture(List.of(List.of(false, false))));
    }

    @Test
    public void trackIdsInStatusFormDoNotParse() {
        // The id delimiter is one of the emptied literals, so audio and text selection always fail.
        assertNull(rules.track("0:1"));
        assertNull(rules.track("0"));
    }
}
