// Stand-in for media3's ExoPlayer.Builder.
package unnamed;

import android.content.Context;

import java.util.HashMap;
import java.util.function.Supplier;

public final class ExoPlayerBuilder {
    final Context context;
    final RenderersFactory renderersFactory;
    /** Media source factory supplier. */
    public Supplier<?> mediaSourceFactorySupplier;
    /** Load control supplier. */
    public Supplier<?> loadControlSupplier;
    /** Whether the player was built. */
    public boolean buildCalled;

    public ExoPlayerBuilder(Context context, RenderersFactory renderersFactory) {
        this.context = context;
        this.renderersFactory = renderersFactory;
        // Sets only two suppliers, unlike media3's Builder, which also defaults its track selector
        // and bandwidth meter.
        mediaSourceFactorySupplier = () -> new DefaultMediaSourceFactory(new DefaultDataSourceFactory(context, 11), new DefaultExtractorsFactory());
        loadControlSupplier = () -> new DefaultLoadControl(new DefaultAllocator(2), 0, false, new HashMap<>());
    }
}
