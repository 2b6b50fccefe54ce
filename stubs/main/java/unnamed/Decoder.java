// Stand-in for media3's Decoder.
package unnamed;

/** A decoder fed and drained through buffers. */
public interface Decoder<I, O, E extends DecodeException> {
    String getName();

    /** A free input buffer to fill, or null while all are in use. */
    I dequeueInputBuffer() throws E;

    void queueInputBuffer(I inputBuffer) throws E;

    /** The next decoded output buffer, or null while none is ready; its user releases it. */
    O dequeueOutputBuffer() throws E;

    void flush();

    void release();
}
