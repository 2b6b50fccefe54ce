// Stand-in for media3's MediaMetadata (reached under its obfuscated name).
package unnamed;

public final class zh0 {
    public static final zh0 B = new zh0();

    private zh0() {
    }
}
