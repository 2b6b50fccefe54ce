// Stand-in for media3's DecoderInputBuffer.
package unnamed;

import java.nio.ByteBuffer;

/** The bytes of one encoded sample and its time. */
public class DecoderInputBuffer {
    /** Mode 2 allocates direct buffers, any other mode heap buffers. */
    private final int bufferReplacementMode;
    public ByteBuffer data;
    public long timeUs;

    public DecoderInputBuffer(int bufferReplacementMode) {
        this.bufferReplacementMode = bufferReplacementMode;
    }

    /** Makes room for length more bytes after what is written, keeping it. */
    public void ensureSpaceForWrite(int length) {
        int needed = (data == null ? 0 : data.position()) + length;
        if (data != null && data.capacity() >= needed) {
            return;
        }
        ByteBuffer grown = bufferReplacementMode == 2 ? ByteBuffer.allocateDirect(needed) : ByteBuffer.allocate(needed);
        if (data != null) {
            data.flip();
            grown.put(data);
        }
        data = grown;
    }

    public void clear() {
        if (data != null) {
            data.clear();
        }
        timeUs = 0;
    }
}
