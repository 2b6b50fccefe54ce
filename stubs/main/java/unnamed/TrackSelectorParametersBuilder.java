// Stand-in for media3's DefaultTrackSelector.Parameters.Builder.
package unnamed;

import java.util.HashMap;
import java.util.HashSet;

public final class TrackSelectorParametersBuilder {
    private final HashSet<Integer> disabledTrackTypes;
    private final HashMap<Integer, TrackSelectionOverride> overrides;

    public TrackSelectorParametersBuilder(TrackSelectorParameters parameters) {
        disabledTrackTypes = new HashSet<>(parameters.disabledTrackTypes);
        overrides = new HashMap<>(parameters.overrides);
    }

    /** Turns the track type off or on. */
    public TrackSelectorParametersBuilder setTrackTypeDisabled(int trackType, boolean disabled) {
        if (disabled) {
            disabledTrackTypes.add(trackType);
        } else {
            disabledTrackTypes.remove(trackType);
        }
        return this;
    }

    /** Pins the selection of the override's track type to its tracks. */
    public TrackSelectorParametersBuilder setOverrideForType(TrackSelectionOverride override) {
        overrides.put(override.group.type, override);
        return this;
    }

    /**
     * Declared as TrackSelectionParameters, unlike media3's builder, which returns its Parameters
     * type; the object built is still TrackSelectorParameters.
     */
    public TrackSelectionParameters build() {
        return new TrackSelectorParameters(disabledTrackTypes, overrides);
    }
}
