// Stand-in for media3's VideoSize.
package unnamed;

public final class VideoSize {
    /** Width, 0 while unknown. */
    public final int width;
    /** Height, 0 while unknown. */
    public final int height;
    /** Pixel width to height ratio. */
    public final float pixelWidthHeightRatio;

    public VideoSize(int width, int height, float pixelWidthHeightRatio) {
        this.width = width;
        this.height = height;
        this.pixelWidthHeightRatio = pixelWidthHeightRatio;
    }
}
