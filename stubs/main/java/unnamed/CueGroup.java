// Stand-in for media3's CueGroup.
package unnamed;

/** The subtitle cues on screen. */
public final class CueGroup {
    /** No cues, at time 0. */
    public static final CueGroup c = new CueGroup();

    private CueGroup() {
    }
}
