// Stand-in for media3's DefaultRenderersFactory.
package unnamed;

import android.content.Context;
import android.os.Handler;

import java.util.ArrayList;

/**
 * The video renderers, then the audio renderers, that the player is built with; the PCM goes to a
 * sink taking 16-bit PCM.
 */
public class DefaultRenderersFactory implements RenderersFactory {
    private final Context context;
    private boolean enableDecoderFallback;
    private MediaCodecSelector mediaCodecSelector = MediaCodecUtil::getDecoderInfos;

    public DefaultRenderersFactory(Context context) {
        this.context = context;
    }

    public final DefaultRenderersFactory setEnableDecoderFallback(boolean enableDecoderFallback) {
        this.enableDecoderFallback = enableDecoderFallback;
        return this;
    }

    public final DefaultRenderersFactory setMediaCodecSelector(MediaCodecSelector mediaCodecSelector) {
        this.mediaCodecSelector = mediaCodecSelector;
        return this;
    }

    @Override
    public Renderer[] createRenderers(Handler eventHandler, VideoRendererEventListener videoListener, AudioRendererEventListener audioListener) {
        ArrayList<Renderer> renderers = new ArrayList<>();
        // Only video and audio renderers are built here, unlike media3, which also adds text,
        // metadata, camera-motion and image renderers.
        buildVideoRenderers(context, 0, mediaCodecSelector, enableDecoderFallback, eventHandler, videoListener, 5000, renderers);
        AudioSink audioSink = format -> "audio/raw".equals(format.sampleMimeType) && format.pcmEncoding == 2;
        buildAudioRenderers(context, 0, mediaCodecSelector, enableDecoderFallback, audioSink, eventHandler, audioListener, renderers);
        return renderers.toArray(new Renderer[0]);
    }

    /** The platform codecs are only asked what they support here, so there is no codec adapter factory (null). */
    protected final Object getCodecAdapterFactory() {
        // This stub gives null, unlike media3, which returns the factory its codec renderers use
        // to create codec adapters.
        return null;
    }

    protected void buildAudioRenderers(Context context, int extensionRendererMode, MediaCodecSelector mediaCodecSelector,
            boolean enableDecoderFallback, AudioSink audioSink, Handler eventHandler, AudioRendererEventListener eventListener,
            ArrayList<Renderer> out) {
        out.add(new MediaCodecAudioRenderer(context, getCodecAdapterFactory(), mediaCodecSelector, enableDecoderFallback,
                eventHandler, eventListener, audioSink));
    }

    protected void buildVideoRenderers(Context context, int extensionRendererMode, MediaCodecSelector mediaCodecSelector,
            boolean enableDecoderFallback, Handler eventHandler, VideoRendererEventListener eventListener,
            long allowedVideoJoiningTimeMs, ArrayList<Renderer> out) {
        // Only the selector reaches this renderer; the context, fallback flag, handler, listener
        // and joining time are ignored, unlike media3.
        out.add(new MediaCodecVideoRenderer(mediaCodecSelector));
    }
}
