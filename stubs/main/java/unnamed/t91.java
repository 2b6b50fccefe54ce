// Stand-in for media3's TrackSelectionParameters: the track types turned off and the overrides by type.
package unnamed;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

public class t91 {
    /** Disabled track types. */
    public final Set<Integer> w;
    public final Map<Integer, q91> overrides;

    t91(Set<Integer> disabledTrackTypes, Map<Integer, q91> overrides) {
        w = Collections.unmodifiableSet(disabledTrackTypes);
        this.overrides = Collections.unmodifiableMap(overrides);
    }
}
