// Stand-in for media3's MediaCodecVideoRenderer.
package unnamed;

/**
 * Video through a platform decoder, which the codec selector picks. Only its format answer is
 * given here.
 */
public final class MediaCodecVideoRenderer implements Renderer {
    private final MediaCodecSelector mediaCodecSelector;

    MediaCodecVideoRenderer(MediaCodecSelector mediaCodecSelector) {
        this.mediaCodecSelector = mediaCodecSelector;
    }

    @Override
    public String getName() {
        return "MediaCodecVideoRenderer";
    }

    @Override
    public int supportsFormat(Format format) {
        return support(mediaCodecSelector, format, "video/");
    }

    /** 4 when a decoder is found for the type, 1 when none is, 0 for a type of another kind. */
    static int support(MediaCodecSelector selector, Format format, String kind) {
        String type = format.sampleMimeType;
        if (type == null || !type.startsWith(kind)) {
            return 0;
        }
        return RendererCapabilities.create(selector.getDecoderInfos(type, false, false).isEmpty() ? 1 : 4, 0, 0, 0);
    }
}
