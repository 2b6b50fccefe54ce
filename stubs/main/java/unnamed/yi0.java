// Stand-in for media3's MediaSourceList.MediaSourceHolder: a playlist item handed to the playback thread.
package unnamed;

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
