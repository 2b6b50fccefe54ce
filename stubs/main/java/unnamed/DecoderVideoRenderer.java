// Stand-in for media3's DecoderVideoRenderer.
package unnamed;

import android.os.Handler;
import android.view.Surface;

/** A video renderer with its own decoder, drawing its pictures onto a Surface. */
public abstract class DecoderVideoRenderer implements Renderer {
    protected DecoderVideoRenderer(long allowedJoiningTimeMs, Handler eventHandler, VideoRendererEventListener eventListener,
            int maxDroppedFramesToNotify) {
    }

    protected abstract Decoder createDecoder(Format format, MediaCrypto cryptoConfig) throws DecodeException;

    protected abstract void renderOutputBufferToSurface(VideoDecoderOutputBuffer outputBuffer, Surface surface) throws DecodeException;

    protected abstract void setDecoderOutputMode(int outputMode);
}
