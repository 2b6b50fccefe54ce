// Stand-in for media3's MediaSource.
package unnamed;

/** One media item and the factories its data would be read through. */
public final class MediaSource {
    public final MediaItem mediaItem;
    public final DefaultDataSourceFactory dataSourceFactory;
    public final DefaultExtractorsFactory extractorsFactory;

    MediaSource(MediaItem mediaItem, DefaultDataSourceFactory dataSourceFactory, DefaultExtractorsFactory extractorsFactory) {
        this.mediaItem = mediaItem;
        this.dataSourceFactory = dataSourceFactory;
        this.extractorsFactory = extractorsFactory;
    }
}
