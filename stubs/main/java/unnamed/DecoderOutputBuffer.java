// Stand-in for media3's DecoderOutputBuffer.
package unnamed;

/** A decoded result, given back to its owner when released. */
public abstract class DecoderOutputBuffer {
    public interface Owner<S extends DecoderOutputBuffer> {
        void releaseOutputBuffer(S outputBuffer);
    }

    public long timeUs;
    /** Set by the decoder when the buffer holds nothing to show; the decoder then takes it back at once. */
    public boolean shouldBeSkipped;

    public void clear() {
        timeUs = 0;
        shouldBeSkipped = false;
    }

    public abstract void release();
}
