// Stand-in for media3's TrackSelectionParameters (reached under its obfuscated name).
package unnamed;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

/** The track types turned off and the overrides by type. */
public class t91 {
    /** Disabled track types. */
    public final Set<Integer> w;
    public final Map<Integer, q91> overrides;

    t91(Set<Integer> disabledTrackTypes, Map<Integer, q91> overrides) {
        w = Collections.unmodifiableSet(disabledTrackTypes);
        this.overrides = Collections.unmodifiableMap(overrides);
    }
}
