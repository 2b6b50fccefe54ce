// Stand-in for media3's VideoSize (reached under its obfuscated name).
package unnamed;

public final class sd1 {
    /** Width, 0 while unknown. */
    public final int a;
    /** Height, 0 while unknown. */
    public final int b;
    /** Pixel width to height ratio. */
    public final float c;

    public sd1(int width, int height, float pixelWidthHeightRatio) {
        a = width;
        b = height;
        c = pixelWidthHeightRatio;
    }
}
