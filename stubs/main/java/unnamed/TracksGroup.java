// Stand-in for media3's Tracks.Group.
package unnamed;

/** A track group with each track's support and selection. */
public final class TracksGroup {
    /** Track count. */
    public final int length;
    public final TrackGroup mediaTrackGroup;
    private final boolean[] supported;
    /** Selected flags. */
    public final boolean[] trackSelected;

    public TracksGroup(TrackGroup group, boolean[] supported, boolean[] selected) {
        length = group.formats.length;
        mediaTrackGroup = group;
        this.supported = supported;
        trackSelected = selected;
    }

    /** Whether the track can be played. */
    public boolean isTrackSupported(int trackIndex) {
        return supported[trackIndex];
    }
}
