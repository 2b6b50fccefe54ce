// Stand-in for media3's MediaSourceList.MediaSourceHolder (reached under its obfuscated name).
package unnamed;

/** A playlist item handed to the playback thread. */
public final class yi0 {
    /** Media source. */
    public final jd a;
    /** Uid. */
    public final Object b = new Object();
    public final boolean useLazyPreparation;

    public yi0(jd mediaSource, boolean useLazyPreparation) {
        a = mediaSource;
        this.useLazyPreparation = useLazyPreparation;
    }
}
