// Stand-in for media3's DefaultMediaSourceFactory.
package unnamed;

/** A media source for each media item, reading through its delegate loader's data source factory. */
public final class DefaultMediaSourceFactory {
    public final DelegateFactoryLoader delegateFactoryLoader;
    public DefaultDataSourceFactory dataSourceFactory;
    private final DefaultExtractorsFactory extractorsFactory;

    public DefaultMediaSourceFactory(DefaultDataSourceFactory dataSourceFactory, DefaultExtractorsFactory extractorsFactory) {
        delegateFactoryLoader = new DelegateFactoryLoader(dataSourceFactory);
        this.dataSourceFactory = dataSourceFactory;
        this.extractorsFactory = extractorsFactory;
    }

    public MediaSource createMediaSource(MediaItem mediaItem) {
        return new MediaSource(mediaItem, delegateFactoryLoader.dataSourceFactory, extractorsFactory);
    }
}
