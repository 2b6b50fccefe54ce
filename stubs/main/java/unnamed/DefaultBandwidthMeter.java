// Stand-in for media3's DefaultBandwidthMeter.
package unnamed;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Its listener list. It measures nothing here; NativeTransferMeter measures the incoming rate for
 * the app.
 */
public final class DefaultBandwidthMeter {
    public final EventDispatcher eventDispatcher = new EventDispatcher();

    public void addEventListener(Object listener) {
        eventDispatcher.listeners.add(new HandlerAndListener(listener));
    }

    public static final class EventDispatcher {
        public final CopyOnWriteArrayList<HandlerAndListener> listeners = new CopyOnWriteArrayList<>();
    }
}
