// Stand-in for media3's DefaultMediaSourceFactory.
package unnamed;

/** A media source for each media item, reading through its delegate loader's data source factory. */
public final class DefaultMediaSourceFactory {
    public final DelegateFactoryLoader a;
    public DefaultDataSourceFactory b;
    private final DefaultExtractorsFactory extractorsFactory;

    public DefaultMediaSourceFactory(DefaultDataSourceFactory dataSourceFactory, DefaultExtractorsFactory extractorsFactory) {
        a = new DelegateFactoryLoader(dataSourceFactory);
        b = dataSourceFactory;
        this.extractorsFactory = extractorsFactory;
    }

    public MediaSource c(MediaItem mediaItem) {
        return new MediaSource(mediaItem, a.l, extractorsFactory);
    }
}
