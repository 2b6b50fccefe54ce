// Stand-in for media3's DefaultMediaSourceFactory.DelegateFactoryLoader (reached under its obfuscated name).
package unnamed;

import java.util.HashMap;

/**
 * The data source factory the media sources read through, and its caches of per-type factories
 * (none are made here).
 */
public final class f3 {
    public final HashMap<Integer, Object> j = new HashMap<>();
    public final HashMap<Integer, Object> k = new HashMap<>();
    public br0 l;

    f3(br0 dataSourceFactory) {
        l = dataSourceFactory;
    }
}
