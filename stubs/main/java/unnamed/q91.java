// Stand-in for media3's TrackSelectionOverride (reached under its obfuscated name).
package unnamed;

import java.util.List;

/** The tracks of a group to select. */
public final class q91 {
    public final l91 group;
    public final List<Integer> trackIndices;

    public q91(l91 group, List<Integer> trackIndices) {
        this.group = group;
        this.trackIndices = trackIndices;
    }
}
