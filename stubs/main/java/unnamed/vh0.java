// Stand-in for media3's MediaItem (reached under its obfuscated name).
package unnamed;

public final class vh0 {
    public final String mediaId;
    /** Null when the item has no URI. */
    public final sh0 localConfiguration;
    public final rh0 liveConfiguration;

    public vh0(String mediaId, ph0 clipping, sh0 localConfiguration, rh0 liveConfiguration, zh0 mediaMetadata, th0 requestMetadata) {
        this.mediaId = mediaId;
        this.localConfiguration = localConfiguration;
        this.liveConfiguration = liveConfiguration;
    }
}
