/*
 * Adapts NativeVideoPlugin's decoder-choosing lambda to the MediaCodecSelector interface, carrying
 * the live flag fixed at construction into every lookup.
 */
package unnamed;

import com.lantabex.tv.NativeVideoPlugin;

import java.util.List;

/** Tag 2: NativeVideoPlugin's decoder choice, which knows whether the content is live. */
public final class LiveDecoderSelector implements MediaCodecSelector {
    private final boolean liveContent;

    /**
     * The tag is not stored and has no effect.
     */
    public LiveDecoderSelector(int tag, boolean liveContent) {
        this.liveContent = liveContent;
    }

    @Override
    public List<MediaCodecInfo> getDecoderInfos(String mimeType, boolean requiresSecureDecoder, boolean requiresTunnelingDecoder) {
        // All three query arguments pass through unchanged.
        return NativeVideoPlugin.selectDecodersLambda(liveContent, mimeType, requiresSecureDecoder, requiresTunnelingDecoder);
    }
}
