// Stand-in for media3's ExoPlayer.Builder (reached under its obfuscated name).
package unnamed;

import android.content.Context;

import java.util.HashMap;
import java.util.function.Supplier;

public final class qv {
    final Context context;
    final dq renderersFactory;
    /** Media source factory supplier. */
    public Supplier<?> c;
    /** Load control supplier. */
    public Supplier<?> e;
    /** Whether the player was built. */
    public boolean m;

    public qv(Context context, dq renderersFactory) {
        this.context = context;
        this.renderersFactory = renderersFactory;
        c = () -> new vp(new br0(context, 11), new so());
        e = () -> new qp(new lh(2), 0, false, new HashMap<>());
    }
}
