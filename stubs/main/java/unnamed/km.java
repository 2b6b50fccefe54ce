// Stand-in for media3's CueGroup: the subtitle cues on screen.
package unnamed;

public final class km {
    /** No cues, at time 0. */
    public static final km c = new km();

    private km() {
    }
}
