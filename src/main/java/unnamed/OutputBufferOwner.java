package unnamed;

import com.lantabex.tv.TrierMpegMediaDecoder;
import com.lantabex.tv.TrierMpegVideoDecoder;

/** Gives a released output buffer back to its decoder: the audio decoder (tag 22) or the video decoder (tag 23). */
public final class OutputBufferOwner implements DecoderOutputBuffer.Owner {
    private final int tag;
    private final Object decoder;

    public OutputBufferOwner(int tag, Object decoder) {
        this.tag = tag;
        this.decoder = decoder;
    }

    @Override
    public void releaseOutputBuffer(DecoderOutputBuffer buffer) {
        if (tag == 22) {
            ((TrierMpegMediaDecoder) decoder).releaseOutputBuffer((SimpleOutputBuffer) buffer);
        } else {
            TrierMpegVideoDecoder.onOutputBufferReleased((TrierMpegVideoDecoder) decoder, (VideoDecoderOutputBuffer) buffer);
        }
    }
}
