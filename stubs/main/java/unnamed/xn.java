// Stand-in for media3's DefaultAnalyticsCollector (reached under its obfuscated name).
package unnamed;

/**
 * The player's analytics, with its handler. The app adds no analytics listener, so it has nothing
 * to report; release ends it.
 */
public final class xn {
    /** Application thread's handler. */
    public final d71 o;
    private boolean released;

    xn(d71 handler) {
        o = handler;
    }

    public void releaseInternal() {
        released = true;
    }
}
