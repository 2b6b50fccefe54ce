// Stand-in for media3's TrackSelectionOverride: the tracks of a group to select.
package unnamed;

import java.util.List;

public final class q91 {
    public final l91 group;
    public final List<Integer> trackIndices;

    public q91(l91 group, List<Integer> trackIndices) {
        this.group = group;
        this.trackIndices = trackIndices;
    }
}
