// Stand-in for media3's ExoPlayerImpl.MediaSourceHolderSnapshot: a playlist item as the application
// thread sees it.
package unnamed;

public final class bw {
    public final Object uid;
    public final jd mediaSource;

    public bw(Object uid, jd mediaSource) {
        this.uid = uid;
        this.mediaSource = mediaSource;
    }
}
