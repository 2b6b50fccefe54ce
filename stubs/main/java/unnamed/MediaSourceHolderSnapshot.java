// Stand-in for media3's ExoPlayerImpl.MediaSourceHolderSnapshot.
package unnamed;

/** A playlist item as the application thread sees it. */
public final class MediaSourceHolderSnapshot {
    public final Object uid;
    public final MediaSource mediaSource;

    public MediaSourceHolderSnapshot(Object uid, MediaSource mediaSource) {
        this.uid = uid;
        this.mediaSource = mediaSource;
    }
}
