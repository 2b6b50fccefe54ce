// Stand-in for media3's DecoderCounters.
package unnamed;

/** Written by a renderer under this object's monitor. */
public final class DecoderCounters {
    /** Rendered output buffers. */
    public int renderedOutputBufferCount;
    /** Dropped output buffers. */
    public int droppedBufferCount;
}
