package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.NoSuchElementException;

/** Maps built from pairs, in their order; a later pair with the same key wins. */
public final class MapBuilder {
    private MapBuilder() {
    }

    public static Map of(Pair... pairs) {
        Map map = new LinkedHashMap();
        for (Pair pair : pairs) map.put(pair.first, pair.second);
        return map;
    }

    public static Map mapOf(Pair... pairs) {
        return of(pairs);
    }

    /** The value under the key; a missing key throws. */
    public static <V> V getValue(Map<?, V> map, Object key) {
        if (!map.containsKey(key)) throw new NoSuchElementException("Key " + key + " is missing in the map.");
        return map.get(key);
    }
}
