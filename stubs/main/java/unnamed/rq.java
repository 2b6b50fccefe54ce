// Stand-in for media3's DefaultTrackSelector.Parameters.Builder (reached under its obfuscated name).
package unnamed;

import java.util.HashMap;
import java.util.HashSet;

public final class rq {
    private final HashSet<Integer> disabledTrackTypes;
    private final HashMap<Integer, q91> overrides;

    public rq(sq parameters) {
        disabledTrackTypes = new HashSet<>(parameters.w);
        overrides = new HashMap<>(parameters.overrides);
    }

    /** Turns the track type off or on. */
    public rq i(int trackType, boolean disabled) {
        if (disabled) {
            disabledTrackTypes.add(trackType);
        } else {
            disabledTrackTypes.remove(trackType);
        }
        return this;
    }

    /** Pins the selection of the override's track type to its tracks. */
    public rq e(q91 override) {
        overrides.put(override.group.c, override);
        return this;
    }

    public t91 a() {
        return new sq(disabledTrackTypes, overrides);
    }
}
