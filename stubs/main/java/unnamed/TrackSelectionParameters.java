// Stand-in for media3's TrackSelectionParameters.
package unnamed;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

/** The track types turned off and the overrides by type. */
public class TrackSelectionParameters {
    /** Disabled track types. */
    public final Set<Integer> disabledTrackTypes;
    public final Map<Integer, TrackSelectionOverride> overrides;

    TrackSelectionParameters(Set<Integer> disabledTrackTypes, Map<Integer, TrackSelectionOverride> overrides) {
        this.disabledTrackTypes = Collections.unmodifiableSet(disabledTrackTypes);
        this.overrides = Collections.unmodifiableMap(overrides);
    }
}
