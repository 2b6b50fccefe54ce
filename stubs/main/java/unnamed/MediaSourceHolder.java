// Stand-in for media3's MediaSourceList.MediaSourceHolder.
package unnamed;

/** A playlist item handed to the playback thread. */
public final class MediaSourceHolder {
    /** Media source. */
    public final MediaSource a;
    /** Uid. */
    public final Object b = new Object();
    public final boolean useLazyPreparation;

    public MediaSourceHolder(MediaSource mediaSource, boolean useLazyPreparation) {
        a = mediaSource;
        this.useLazyPreparation = useLazyPreparation;
    }
}
