// Stand-in for media3's DefaultMediaSourceFactory (reached under its obfuscated name).
package unnamed;

/** A media source for each media item, reading through its delegate loader's data source factory. */
public final class vp {
    public final f3 a;
    public br0 b;
    private final so extractorsFactory;

    public vp(br0 dataSourceFactory, so extractorsFactory) {
        a = new f3(dataSourceFactory);
        b = dataSourceFactory;
        this.extractorsFactory = extractorsFactory;
    }

    public jd c(vh0 mediaItem) {
        return new jd(mediaItem, a.l, extractorsFactory);
    }
}
