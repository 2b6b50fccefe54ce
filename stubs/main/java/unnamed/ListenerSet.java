// Stand-in for media3's ListenerSet.
package unnamed;

import java.util.concurrent.CopyOnWriteArraySet;

/** The player's listeners, each event sent to all of them at once on the application thread. */
public final class ListenerSet {
    /** One call to make on each listener. */
    public interface Event {
        void invoke(PlayerListener listener);
    }

    private final CopyOnWriteArraySet<PlayerListener> listeners = new CopyOnWriteArraySet<>();
    private boolean released;

    /** Adds a listener. */
    public void add(PlayerListener listener) {
        if (!released) {
            listeners.add(listener);
        }
    }

    public void remove(PlayerListener listener) {
        listeners.remove(listener);
    }

    /** Sends the event; the flag is media3's number for the kind of event. */
    public void sendEvent(int eventFlag, Event event) {
        for (PlayerListener listener : listeners) {
            event.invoke(listener);
        }
    }

    /** Drops every listener; later adds are ignored. */
    public void release() {
        released = true;
        listeners.clear();
    }
}
