// Stand-in for media3's MediaItem.RequestMetadata (reached under its obfuscated name).
package unnamed;

public final class th0 {
    public static final th0 a = new th0();

    private th0() {
    }
}
