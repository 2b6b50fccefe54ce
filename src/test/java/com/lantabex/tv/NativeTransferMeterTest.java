/*
 * NativeTransferMeter sums the bytes reported through onBytesTransferred into 100 ms slots over a
 * two-second window, reading time from a lambda. Transfers flagged false are not counted, and the
 * rate divides by the time since the first counted transfer until the window is full.
 */
package com.lantabex.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class NativeTransferMeterTest {
    private long now = 10_000;
    private final NativeTransferMeter meter = new NativeTransferMeter(() -> now);

    @Test
    public void rateCountsNetworkBytesOfTheLastTwoSeconds() {
        meter.onBytesTransferred(null, null, false, 1_000);
        meter.onBytesTransferred(null, null, true, 0);
        now = 10_500;
        assertNull(meter.incomingBitsPerSecond(true));
        meter.onBytesTransferred(null, null, true, 50_000);
        // Half a second after opening: 50 000 bytes * 8000 / 500 ms.
        assertEquals(800_000.0, meter.incomingBitsPerSecond(true), 0.001);
        assertNull(meter.incomingBitsPerSecond(false));
        now = 12_000;
        meter.onBytesTransferred(null, null, true, 25_000);
        // 75 000 bytes over 2 000 ms: 75 000 × 8000 / 2000 = 300 000.
        assertEquals(300_000.0, meter.incomingBitsPerSecond(true), 0.001);
        // The 100 ms slot of 10 500 ms has left the window.
        now = 12_600;
        // The window is now 10 600 to 12 600 ms, so only 25 000 bytes remain: 25 000 × 8000 / 2000
        // = 100 000.
        assertEquals(100_000.0, meter.incomingBitsPerSecond(true), 0.001);
    }
}
