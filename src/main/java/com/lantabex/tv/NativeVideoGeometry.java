/*
 * Stateless pixel math for placing a native video picture. It scales a viewport rectangle into
 * device pixels, fits a video of a given aspect inside a container by centring it, and compares an
 * expected rectangle with an actual one. The comparison passes when each edge value differs by at
 * most two pixels. It is used through the single INSTANCE.
 */
package com.lantabex.tv;

import kotlin.math.MathKt;

public final class NativeVideoGeometry {
    private NativeVideoGeometry() {}

    /**
     * Each entry is actual minus expected, in the order left, top, width, height.
     */
    public final int[] delta(NativePictureBounds expected, NativePictureBounds actual) {
        return new int[] {
                actual.getLeft() - expected.getLeft(),
                actual.getTop() - expected.getTop(),
                actual.getWidth() - expected.getWidth(),
                actual.getHeight() - expected.getHeight(),
        };
    }

    /**
     * Scales a rectangle from viewport coordinates to device pixels and offsets it by the
     * container gap; null when any input is out of range or the result is empty.
     */
    public final NativePictureBounds bounds(
            double left,
            double top,
            double width,
            double height,
            int scaleNumerator,
            int scaleDenominator,
            int devicePixelsWidth,
            int devicePixelsHeight,
            int horizontalContainerGap,
            int verticalContainerGap) {
        boolean every = true;
        for (double value : new double[] {left, top, width, height}) {
            // NaN, infinities, negatives and anything above 16,384 reject the whole rectangle.
            if (!Double.isFinite(value) || value < 0 || value > VIEWPORT_MAX) { every = false; break; }
        }
        if (!every || width <= 0 || height <= 0 || devicePixelsWidth <= 0 || devicePixelsHeight <= 0) return null;
        // A 0/0 scale pair means a factor of 1; any other pair needs both values in 1 to 16,384.
        boolean identity = scaleNumerator == 0 && scaleDenominator == 0;
        if (!identity && (scaleNumerator < 1 || scaleNumerator > MAX_VIEWPORT_PX
                || scaleDenominator < 1 || scaleDenominator > MAX_VIEWPORT_PX)) return null;
        // Example: width 100, scaleNumerator 400 and devicePixelsWidth 1200 give scaleX 3, so the
        // width becomes 300 device pixels. Height uses scaleDenominator in the same way.
        double scaleX = identity ? 1 : (double) devicePixelsWidth / scaleNumerator;
        double scaleY = identity ? 1 : (double) devicePixelsHeight / scaleDenominator;
        NativePictureBounds bounds = new NativePictureBounds(
                horizontalContainerGap + boundsPx(left, scaleX),
                verticalContainerGap + boundsPx(top, scaleY),
                boundsPx(width, scaleX),
                boundsPx(height, scaleY));
        // Clamping in boundsPx can still yield a zero size, which is reported as null.
        return bounds.getWidth() > 0 && bounds.getHeight() > 0 ? bounds : null;
    }
    public final NativePictureBounds fitted(NativePictureBounds container, int videoWidth, int videoHeight, float pixelAspectRatio) {
        // Invalid video sizes or a non-positive or non-finite aspect ratio give null.
        if (videoWidth <= 0 || videoHeight <= 0 || !Float.isFinite(pixelAspectRatio) || pixelAspectRatio <= 0) return null;
        double displayAspect = (double) videoWidth * pixelAspectRatio / videoHeight;
        // Example: a 640×480 video with aspect 1 in a 1920×1080 container gives a display aspect
        // of 1.333. Width is then min(1920, 1440) and height min(1080, 1440), so the picture is
        // 1440×1080 and sits 240 px in from the left.
        int width = MathKt.roundToInt(Math.min(container.getWidth(), container.getHeight() * displayAspect));
        int height = MathKt.roundToInt(Math.min(container.getHeight(), container.getWidth() / displayAspect));
        return new NativePictureBounds(
            container.getLeft() + (container.getWidth() - width) / 2,
            container.getTop() + (container.getHeight() - height) / 2,
            width,
            height);
    }

    /**
     * Example: item at 150, parent at 100 and zero position 10 give an offset of 40.
     */
    public final int parentOffset(int itemPosition, int parentPosition, int itemZeroPosition) { return itemPosition - parentPosition - itemZeroPosition; }

    public final boolean aligned(NativePictureBounds expected, NativePictureBounds actual) {
        // True only if all four differences from delta are within 2 px in either direction.
        return java.util.Arrays.stream(delta(expected, actual)).allMatch(value -> Math.abs(value) <= PICTURE_TOLERANCE_PX);
    }

    private static int boundsPx(double value, double ratio) {
        // The product is held within 0 to 16,384 before conversion, so no device-pixel value can
        // exceed that limit.
        double px = value * ratio;
        if (px < 0) px = 0;
        else if (px > DEVICE_PIXEL_LIMIT) px = DEVICE_PIXEL_LIMIT;
        return MathKt.roundToInt(px);
    }

    private static final int PICTURE_TOLERANCE_PX = 2;
    private static final int MAX_VIEWPORT_PX = 16_384;
    private static final int DEVICE_PIXEL_LIMIT = 16_384;
    private static final double VIEWPORT_MAX = 16_384;

    public static final NativeVideoGeometry INSTANCE = new NativeVideoGeometry();
}
