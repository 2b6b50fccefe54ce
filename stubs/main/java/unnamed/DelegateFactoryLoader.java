// Stand-in for media3's DefaultMediaSourceFactory.DelegateFactoryLoader.
package unnamed;

import java.util.HashMap;

/**
 * The data source factory the media sources read through, and its caches of per-type factories
 * (none are made here).
 */
public final class DelegateFactoryLoader {
    public final HashMap<Integer, Object> mediaSourceFactorySuppliers = new HashMap<>();
    public final HashMap<Integer, Object> mediaSourceFactories = new HashMap<>();
    public DefaultDataSourceFactory dataSourceFactory;

    DelegateFactoryLoader(DefaultDataSourceFactory dataSourceFactory) {
        this.dataSourceFactory = dataSourceFactory;
    }
}
