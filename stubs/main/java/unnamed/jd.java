// Stand-in for media3's MediaSource (reached under its obfuscated name).
package unnamed;

/** One media item and the factories its data would be read through. */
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
