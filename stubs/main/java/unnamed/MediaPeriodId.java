// Stand-in for media3's MediaSource.MediaPeriodId.
package unnamed;

public final class MediaPeriodId {
    /** Period uid. */
    public final Object a;

    public MediaPeriodId(Object periodUid) {
        a = periodUid;
    }
}
