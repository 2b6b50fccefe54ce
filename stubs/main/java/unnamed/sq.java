// Stand-in for media3's DefaultTrackSelector.Parameters (reached under its obfuscated name).
package unnamed;

import java.util.Map;
import java.util.Set;

public final class sq extends t91 {
    sq(Set<Integer> disabledTrackTypes, Map<Integer, q91> overrides) {
        super(disabledTrackTypes, overrides);
    }
}
