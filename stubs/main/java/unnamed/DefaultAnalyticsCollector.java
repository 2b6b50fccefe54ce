// Stand-in for media3's DefaultAnalyticsCollector.
package unnamed;

/**
 * The player's analytics, with its handler. The app adds no analytics listener, so it has nothing
 * to report; release ends it.
 */
public final class DefaultAnalyticsCollector {
    /** Application thread's handler. */
    public final HandlerWrapper handler;
    private boolean released;

    DefaultAnalyticsCollector(HandlerWrapper handler) {
        this.handler = handler;
    }

    public void releaseInternal() {
        released = true;
    }
}
