// Stand-in for media3's MediaCodecSelector.
package unnamed;

import java.util.List;

/** The platform decoders to try for a type, best first. */
public interface MediaCodecSelector {
    List<MediaCodecInfo> getDecoderInfos(String mimeType, boolean requiresSecureDecoder, boolean requiresTunnelingDecoder);
}
