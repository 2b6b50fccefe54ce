// Stand-in for media3's DefaultTrackSelector.Parameters.
package unnamed;

import java.util.Map;
import java.util.Set;

/**
 * Unlike media3's Parameters, this holds only disabled track types and overrides.
 */
public final class TrackSelectorParameters extends TrackSelectionParameters {
    TrackSelectorParameters(Set<Integer> disabledTrackTypes, Map<Integer, TrackSelectionOverride> overrides) {
        super(disabledTrackTypes, overrides);
    }
}
