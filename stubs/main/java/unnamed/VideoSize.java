// Stand-in for media3's VideoSize.
package unnamed;

public final class VideoSize {
    /** Width, 0 while unknown. */
    public final int a;
    /** Height, 0 while unknown. */
    public final int b;
    /** Pixel width to height ratio. */
    public final float c;

    public VideoSize(int width, int height, float pixelWidthHeightRatio) {
        a = width;
        b = height;
        c = pixelWidthHeightRatio;
    }
}
