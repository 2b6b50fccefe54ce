// Stand-in for two media3 classes merged under this name.
package unnamed;

import android.content.Context;

import java.lang.ref.WeakReference;

/**
 * DefaultDataSource.Factory (its HTTP factory and transfer listener), and the player's listener
 * for its context's device id (from API 34).
 */
public final class DefaultDataSourceFactory {
    public final DefaultHttpDataSourceFactory httpFactory;
    /** Transfer listener. */
    public TransferListener transferListener;
    /** The listened context. */
    public final WeakReference<Context> context;
    /** The registered callback. */
    public final DeviceIdListener deviceIdListener;

    /** A data source factory with a default HTTP factory; the int is the merged class's constructor tag. */
    public DefaultDataSourceFactory(Context context, int tag) {
        this(context, new DefaultHttpDataSourceFactory(5, false));
    }

    public DefaultDataSourceFactory(Context context, DefaultHttpDataSourceFactory httpFactory) {
        this.httpFactory = httpFactory;
        this.context = null;
        deviceIdListener = null;
    }

    /** Registers the player's device-id callback with the context. */
    DefaultDataSourceFactory(Context context, ExoPlayerImpl player) {
        httpFactory = null;
        this.context = new WeakReference<>(context);
        deviceIdListener = new DeviceIdListener(player);
        context.registerDeviceIdChangeListener(context.getMainExecutor(), deviceIdListener);
    }
}
