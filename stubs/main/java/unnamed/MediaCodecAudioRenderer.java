// Stand-in for media3's MediaCodecAudioRenderer.
package unnamed;

import android.content.Context;
import android.os.Handler;

/**
 * Audio through a platform decoder, which the codec selector picks. Only its format answer is
 * given here.
 */
public final class MediaCodecAudioRenderer implements Renderer {
    private final MediaCodecSelector mediaCodecSelector;

    public MediaCodecAudioRenderer(Context context, Object codecAdapterFactory, MediaCodecSelector mediaCodecSelector,
            boolean enableDecoderFallback, Handler eventHandler, AudioRendererEventListener eventListener, AudioSink audioSink) {
        this.mediaCodecSelector = mediaCodecSelector;
    }

    @Override
    public String getName() {
        return "MediaCodecAudioRenderer";
    }

    @Override
    public int supportsFormat(Format format) {
        return MediaCodecVideoRenderer.support(mediaCodecSelector, format, "audio/");
    }
}
