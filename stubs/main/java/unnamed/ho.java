// Stand-in for media3's DefaultBandwidthMeter (reached under its obfuscated name).
package unnamed;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Its listener list. It measures nothing here; NativeTransferMeter measures the incoming rate for
 * the app.
 */
public final class ho {
    public final EventDispatcher c = new EventDispatcher();

    public void addEventListener(Object listener) {
        c.i.add(new xc(listener));
    }

    public static final class EventDispatcher {
        public final CopyOnWriteArrayList<xc> i = new CopyOnWriteArrayList<>();
    }
}
