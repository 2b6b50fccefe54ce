// Stand-in for media3's DefaultHttpDataSource.Factory.
package unnamed;

/** The HTTP timeouts. */
public final class DefaultHttpDataSourceFactory {
    /** Connect timeout, ms. */
    public int connectTimeoutMs = 8000;
    /** Read timeout, ms. */
    public int readTimeoutMs = 8000;

    /** The int is the merged class's constructor tag and changes nothing. */
    public DefaultHttpDataSourceFactory(int tag, boolean allowCrossProtocolRedirects) {
    }
}
