package com.lantabex.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The remote's double tap and the pointer's control bar hit tests. */
@RunWith(RobolectricTestRunner.class)
public class RemoteInputTest {
    private static boolean tap(RemoteDoubleTap taps, long down, long up, boolean physical) {
        taps.press(down);
        return taps.release(up, physical);
    }

    @Test
    public void doubleTapNeedsTwoShortTapsCloseTogether() {
        var taps = new RemoteDoubleTap();
        assertFalse(tap(taps, 0, 100, false));
        assertTrue(tap(taps, 250, 300, false));
        // A matched pair starts over.
        assertFalse(tap(taps, 400, 450, false));
        // Gaps under 90 ms or over 350 ms, and taps over 220 ms, are no double tap.
        assertFalse(tap(taps, 500, 550, false));
        assertFalse(tap(taps, 1000, 1050, false));
        assertFalse(tap(taps, 1100, 1330, false));
        assertFalse(tap(taps, 1400, 1450, false));
        // A physical pause key may be held up to 300 ms with gaps from 25 ms.
        assertFalse(tap(taps, 2000, 2290, true));
        assertTrue(tap(taps, 2320, 2600, true));
        // A release without a press, or a second press, drops what came before.
        assertFalse(taps.release(2700, false));
        taps.press(3000);
        taps.release(3050, false);
        taps.press(3200);
        taps.press(3210);
        assertFalse(taps.release(3250, false));
    }

    @Test
    public void buttonsAreHitWhereTheBarDrewThem() {
        var pointer = new RemotePointer(RuntimeEnvironment.getApplication());
        pointer.layout(0, 0, 1920, 1080);
        pointer.setBar(true);
        // Nothing is hit before the bar is drawn.
        assertNull(pointer.buttonAt(100, 100));
        pointer.draw(new Canvas(Bitmap.createBitmap(1920, 1080, Bitmap.Config.ARGB_8888)));
        // Bar height 64.8: buttons 255.8 wide, 13 apart, from x 25.9 and y 71.3 to 136.1.
        String[] ids = { "back", "forward", "save", "address", "play", "mute", "full" };
        for (int i = 0; i < ids.length; i++) assertEquals(ids[i], pointer.buttonAt(150 + i * 268.7f, 100));
        assertNull(pointer.buttonAt(287, 100));
        assertNull(pointer.buttonAt(1900, 100));
        assertNull(pointer.buttonAt(150, 60));
        assertTrue(pointer.nearBar(160));
        assertFalse(pointer.nearBar(161));
        pointer.setBar(false);
        assertNull(pointer.buttonAt(150, 100));
        assertFalse(pointer.nearBar(0));
    }
}
