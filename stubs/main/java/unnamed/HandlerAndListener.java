// Stand-in for media3's EventDispatcher.HandlerAndListener.
package unnamed;

/** One listener of the bandwidth meter. */
public final class HandlerAndListener {
    /** Listener. */
    public final Object listener;
    /** Whether it was removed. */
    public boolean released;

    HandlerAndListener(Object listener) {
        this.listener = listener;
    }
}
