/*
 * NativeVideoGeometry maps a page rectangle to pixel bounds in a parent view by the parent-to-page
 * scale plus an offset. It fits a video's aspect ratio centred in a container and measures how far
 * placed bounds drift from the fitted ones.
 */
package com.lantabex.tv;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class NativeVideoGeometryTest {
    private final NativeVideoGeometry geometry = NativeVideoGeometry.INSTANCE;

    @Test
    public void boundsScalePageRectangleToPixelsInsideTheParent() {
        // The scale is 1200 / 400 = 3, so x = 10 × 3 + 40 = 70, y = 20 × 3 + 10 = 70, width 300
        // and height 150.
        assertEquals(new NativePictureBounds(70, 70, 300, 150), geometry.bounds(10, 20, 100, 50, 400, 300, 1200, 900, 40, 10));
        // With a zero page size the coordinates stay unscaled and are rounded: 1.4 becomes 1 and
        // 2.5 becomes 3.
        assertEquals(new NativePictureBounds(1, 3, 10, 10), geometry.bounds(1.4, 2.5, 10, 10, 0, 0, 1, 1, 0, 0));
        assertNull(geometry.bounds(0, 0, 0, 50, 400, 300, 1200, 900, 0, 0));
        assertNull(geometry.bounds(Double.NaN, 0, 100, 50, 400, 300, 1200, 900, 0, 0));
        // Null results come from a zero width, NaN, widths above 16 384, a page or parent with
        // only one side zero, or a 0.1 width that rounds to nothing.
        assertNull(geometry.bounds(0, 0, 16_385, 50, 0, 0, 1200, 900, 0, 0));
        assertNull(geometry.bounds(0, 0, 100, 50, 0, 300, 1200, 900, 0, 0));
        assertNull(geometry.bounds(0, 0, 100, 50, 400, 300, 0, 900, 0, 0));
        assertNull(geometry.bounds(0, 0, 0.1, 50, 0, 0, 1200, 900, 0, 0));
        // 150 − 100 − 10 = 40.
        assertEquals(40, geometry.parentOffset(150, 100, 10));
    }

    @Test
    public void fittedCentresTheVideoAndAlignmentAllowsTwoPixels() {
        NativePictureBounds container = new NativePictureBounds(0, 0, 1920, 1080);
        NativePictureBounds fitted = geometry.fitted(container, 640, 480, 1f);
        // 640×480 at ratio 1 fills the 1080 height, giving width 1440, and (1920 − 1440) / 2 = 240
        // centres it.
        assertEquals(new NativePictureBounds(240, 0, 1440, 1080), fitted);
        assertNull(geometry.fitted(container, 640, 480, Float.NaN));
        assertNull(geometry.fitted(container, 0, 480, 1f));
        NativePictureBounds actual = new NativePictureBounds(242, -2, 1438, 1082);
        // Each entry is actual minus fitted for left, top, width and height: 242 − 240 = 2, −2 − 0
        // = −2, 1438 − 1440 = −2, 1082 − 1080 = 2.
        assertArrayEquals(new int[] {2, -2, -2, 2}, geometry.delta(fitted, actual));
        assertTrue(geometry.aligned(fitted, actual));
        // A three-pixel drift on the left edge breaks alignment, while two pixels on each edge
        // still count as aligned.
        assertFalse(geometry.aligned(fitted, new NativePictureBounds(243, 0, 1440, 1080)));
    }
}
