// Stand-in for media3's DefaultTrackSelector.Parameters.Builder.
package unnamed;

import java.util.HashMap;
import java.util.HashSet;

public final class TrackSelectorParametersBuilder {
    private final HashSet<Integer> disabledTrackTypes;
    private final HashMap<Integer, TrackSelectionOverride> overrides;

    public TrackSelectorParametersBuilder(TrackSelectorParameters parameters) {
        disabledTrackTypes = new HashSet<>(parameters.w);
        overrides = new HashMap<>(parameters.overrides);
    }

    /** Turns the track type off or on. */
    public TrackSelectorParametersBuilder i(int trackType, boolean disabled) {
        if (disabled) {
            disabledTrackTypes.add(trackType);
        } else {
            disabledTrackTypes.remove(trackType);
        }
        return this;
    }

    /** Pins the selection of the override's track type to its tracks. */
    public TrackSelectorParametersBuilder e(TrackSelectionOverride override) {
        overrides.put(override.group.c, override);
        return this;
    }

    public TrackSelectionParameters a() {
        return new TrackSelectorParameters(disabledTrackTypes, overrides);
    }
}
