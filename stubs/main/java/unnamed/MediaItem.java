// Stand-in for media3's MediaItem.
package unnamed;

public final class MediaItem {
    public final String mediaId;
    /** Null when the item has no URI. */
    public final LocalConfiguration localConfiguration;
    public final LiveConfiguration liveConfiguration;

    /**
     * The clipping and both metadata arguments are dropped here, though media3's MediaItem keeps
     * them.
     */
    public MediaItem(String mediaId, ClippingProperties clipping, LocalConfiguration localConfiguration, LiveConfiguration liveConfiguration, MediaMetadata mediaMetadata, RequestMetadata requestMetadata) {
        this.mediaId = mediaId;
        this.localConfiguration = localConfiguration;
        this.liveConfiguration = liveConfiguration;
    }
}
