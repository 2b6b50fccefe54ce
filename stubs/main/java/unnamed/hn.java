// Stand-in for media3's DecoderCounters (reached under its obfuscated name).
package unnamed;

/** Written by a renderer under this object's monitor. */
public final class hn {
    /** Rendered output buffers. */
    public int e;
    /** Dropped output buffers. */
    public int g;
}
