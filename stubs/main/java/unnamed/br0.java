// Stand-in for two media3 classes merged under this name (reached under its obfuscated name).
package unnamed;

import android.content.Context;

import java.lang.ref.WeakReference;

/**
 * DefaultDataSource.Factory (its HTTP factory and transfer listener), and the player's listener
 * for its context's device id (from API 34).
 */
public final class br0 {
    public final go0 httpFactory;
    /** Transfer listener. */
    public x91 k;
    /** The listened context. */
    public final WeakReference<Context> i;
    /** The registered callback. */
    public final cw j;

    /** A data source factory with a default HTTP factory; the int is the merged class's constructor tag. */
    public br0(Context context, int tag) {
        this(context, new go0(5, false));
    }

    public br0(Context context, go0 httpFactory) {
        this.httpFactory = httpFactory;
        i = null;
        j = null;
    }

    /** Registers the player's device-id callback with the context. */
    br0(Context context, dw player) {
        httpFactory = null;
        i = new WeakReference<>(context);
        j = new cw(player);
        context.registerDeviceIdChangeListener(context.getMainExecutor(), j);
    }
}
