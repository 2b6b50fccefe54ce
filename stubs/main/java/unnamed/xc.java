// Stand-in for media3's EventDispatcher.HandlerAndListener (reached under its obfuscated name).
package unnamed;

/** One listener of the bandwidth meter. */
public final class xc {
    /** Listener. */
    public final Object b;
    /** Whether it was removed. */
    public boolean c;

    xc(Object listener) {
        b = listener;
    }
}
