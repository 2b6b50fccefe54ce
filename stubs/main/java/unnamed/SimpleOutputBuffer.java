// Stand-in for media3's SimpleDecoderOutputBuffer.
package unnamed;

import java.nio.ByteBuffer;

/** Decoded bytes, such as PCM. */
public class SimpleOutputBuffer extends DecoderOutputBuffer {
    private final Owner<SimpleOutputBuffer> owner;
    public ByteBuffer data;

    public SimpleOutputBuffer(Owner<SimpleOutputBuffer> owner) {
        this.owner = owner;
    }

    @Override
    public void clear() {
        super.clear();
        if (data != null) {
            data.clear();
        }
    }

    @Override
    public void release() {
        owner.releaseOutputBuffer(this);
    }
}
