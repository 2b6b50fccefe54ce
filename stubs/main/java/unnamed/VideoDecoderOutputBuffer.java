// Stand-in for media3's VideoDecoderOutputBuffer.
package unnamed;

/** One decoded picture, held by the decoder under frameHandle. */
public class VideoDecoderOutputBuffer extends DecoderOutputBuffer {
    private final Owner<VideoDecoderOutputBuffer> owner;
    public int mode;
    public int width;
    public int height;
    public long frameHandle;

    public VideoDecoderOutputBuffer(Owner<VideoDecoderOutputBuffer> owner) {
        this.owner = owner;
    }

    @Override
    public void release() {
        owner.releaseOutputBuffer(this);
    }
}
