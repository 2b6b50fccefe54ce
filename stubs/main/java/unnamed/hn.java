// Stand-in for media3's DecoderCounters, written by a renderer under this object's monitor.
package unnamed;

public final class hn {
    /** Rendered output buffers. */
    public int e;
    /** Dropped output buffers. */
    public int g;
}
