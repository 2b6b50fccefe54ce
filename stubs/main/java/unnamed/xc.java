// Stand-in for media3's EventDispatcher.HandlerAndListener: one listener of the bandwidth meter.
package unnamed;

public final class xc {
    /** Listener. */
    public final Object b;
    /** Whether it was removed. */
    public boolean c;

    xc(Object listener) {
        b = listener;
    }
}
