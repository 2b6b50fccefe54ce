// Stand-in for media3's MediaCodecSelector: the platform decoders to try for a type, best first.
package unnamed;

import java.util.List;

public interface MediaCodecSelector {
    List<wg0> getDecoderInfos(String mimeType, boolean requiresSecureDecoder, boolean requiresTunnelingDecoder);
}
