// Stand-in for media3's CueGroup.
package unnamed;

/** The subtitle cues on screen. */
public final class CueGroup {
    /** No cues, at time 0. */
    public static final CueGroup EMPTY_TIME_ZERO = new CueGroup();

    private CueGroup() {
    }
}
