// Stand-in for media3's MediaSource: one media item and the factories its data would be read through.
package unnamed;

public final class jd {
    public final vh0 mediaItem;
    public final br0 dataSourceFactory;
    public final so extractorsFactory;

    jd(vh0 mediaItem, br0 dataSourceFactory, so extractorsFactory) {
        this.mediaItem = mediaItem;
        this.dataSourceFactory = dataSourceFactory;
        this.extractorsFactory = extractorsFactory;
    }
}
