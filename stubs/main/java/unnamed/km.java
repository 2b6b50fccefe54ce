// Stand-in for media3's CueGroup (reached under its obfuscated name).
package unnamed;

/** The subtitle cues on screen. */
public final class km {
    /** No cues, at time 0. */
    public static final km c = new km();

    private km() {
    }
}
