// Stand-in for media3's MediaSource.MediaPeriodId (reached under its obfuscated name).
package unnamed;

public final class ji0 {
    /** Period uid. */
    public final Object a;

    public ji0(Object periodUid) {
        a = periodUid;
    }
}
