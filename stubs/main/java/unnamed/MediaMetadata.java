// Stand-in for media3's MediaMetadata.
package unnamed;

public final class MediaMetadata {
    public static final MediaMetadata EMPTY = new MediaMetadata();

    private MediaMetadata() {
    }
}
