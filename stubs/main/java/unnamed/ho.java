// Stand-in for media3's DefaultBandwidthMeter: its listener list. It measures nothing here;
// NativeTransferMeter measures the incoming rate for the app.
package unnamed;

import java.util.concurrent.CopyOnWriteArrayList;

public final class ho {
    public final EventDispatcher c = new EventDispatcher();

    public void addEventListener(Object listener) {
        c.i.add(new xc(listener));
    }

    public static final class EventDispatcher {
        public final CopyOnWriteArrayList<xc> i = new CopyOnWriteArrayList<>();
    }
}
