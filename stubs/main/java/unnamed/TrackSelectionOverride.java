// Stand-in for media3's TrackSelectionOverride.
package unnamed;

import java.util.List;

/** The tracks of a group to select. */
public final class TrackSelectionOverride {
    public final TrackGroup group;
    public final List<Integer> trackIndices;

    public TrackSelectionOverride(TrackGroup group, List<Integer> trackIndices) {
        this.group = group;
        this.trackIndices = trackIndices;
    }
}
