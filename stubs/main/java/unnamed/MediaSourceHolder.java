// Stand-in for media3's MediaSourceList.MediaSourceHolder.
package unnamed;

/** A playlist item handed to the playback thread. */
public final class MediaSourceHolder {
    /** Media source. */
    public final MediaSource mediaSource;
    /** Uid. */
    public final Object uid = new Object();
    public final boolean useLazyPreparation;

    public MediaSourceHolder(MediaSource mediaSource, boolean useLazyPreparation) {
        this.mediaSource = mediaSource;
        this.useLazyPreparation = useLazyPreparation;
    }
}
