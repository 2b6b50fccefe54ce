// Stand-in for media3's MediaSource.MediaPeriodId.
package unnamed;

public final class MediaPeriodId {
    /** Period uid. */
    public final Object periodUid;

    public MediaPeriodId(Object periodUid) {
        this.periodUid = periodUid;
    }
}
