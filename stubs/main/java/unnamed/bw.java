// Stand-in for media3's ExoPlayerImpl.MediaSourceHolderSnapshot (reached under its obfuscated name).
package unnamed;

/** A playlist item as the application thread sees it. */
public final class bw {
    public final Object uid;
    public final jd mediaSource;

    public bw(Object uid, jd mediaSource) {
        this.uid = uid;
        this.mediaSource = mediaSource;
    }
}
