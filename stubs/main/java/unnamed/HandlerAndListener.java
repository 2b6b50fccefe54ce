// Stand-in for media3's EventDispatcher.HandlerAndListener.
package unnamed;

/** One listener of the bandwidth meter. */
public final class HandlerAndListener {
    /** Listener. */
    public final Object b;
    /** Whether it was removed. */
    public boolean c;

    HandlerAndListener(Object listener) {
        b = listener;
    }
}
