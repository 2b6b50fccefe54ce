// Stand-in for media3's DecoderAudioRenderer.
package unnamed;

import android.os.Handler;

/**
 * An audio renderer with its own decoder, whose PCM goes to an AudioSink. Format questions go to
 * the subclass and to the sink.
 */
public abstract class SimpleDecoderAudioRenderer<T extends Decoder> implements Renderer {
    private final AudioSink audioSink;

    public SimpleDecoderAudioRenderer(Handler eventHandler, AudioRendererEventListener eventListener, AudioSink audioSink) {
        this.audioSink = audioSink;
    }

    protected abstract T createDecoder(Format format, MediaCrypto cryptoConfig) throws DecodeException;

    /** The PCM format the decoder puts out. */
    protected abstract Format getOutputFormat(T decoder);

    protected abstract int supportsFormatInternal(Format format);

    @Override
    public final int supportsFormat(Format format) {
        return RendererCapabilities.create(supportsFormatInternal(format), 0, 0, 0);
    }

    protected final boolean sinkSupportsFormat(Format format) {
        return audioSink.supportsFormat(format);
    }
}
