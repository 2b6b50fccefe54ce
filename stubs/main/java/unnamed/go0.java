// Stand-in for media3's DefaultHttpDataSource.Factory (reached under its obfuscated name).
package unnamed;

/** The HTTP timeouts. */
public final class go0 {
    /** Connect timeout, ms. */
    public int h = 8000;
    /** Read timeout, ms. */
    public int i = 8000;

    /** The int is the merged class's constructor tag and changes nothing. */
    public go0(int tag, boolean allowCrossProtocolRedirects) {
    }
}
