// Stand-in for media3's Tracks.Group.
package unnamed;

/** A track group with each track's support and selection. */
public final class TracksGroup {
    /** Track count. */
    public final int a;
    public final TrackGroup b;
    private final boolean[] supported;
    /** Selected flags. */
    public final boolean[] e;

    public TracksGroup(TrackGroup group, boolean[] supported, boolean[] selected) {
        a = group.d.length;
        b = group;
        this.supported = supported;
        e = selected;
    }

    /** Whether the track can be played. */
    public boolean a(int trackIndex) {
        return supported[trackIndex];
    }
}
