// Stand-in for media3's MediaCodecUtil.
package unnamed;

import android.media.MediaCodecList;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** Decoder lists from Android's MediaCodecList. */
public final class MediaCodecUtil {
    private MediaCodecUtil() {
    }

    /** The platform's decoders for the type, in the platform's order, that meet the secure and tunneling needs. */
    public static List<MediaCodecInfo> getDecoderInfos(String mimeType, boolean secure, boolean tunneling) {
        // This stub queries the platform on every call, while media3's MediaCodecUtil caches the
        // result for each type, secure and tunneling key.
        ArrayList<MediaCodecInfo> decoders = new ArrayList<>();
        for (android.media.MediaCodecInfo info : new MediaCodecList(MediaCodecList.ALL_CODECS).getCodecInfos()) {
            if (info.isEncoder()) {
                continue;
            }
            for (String type : info.getSupportedTypes()) {
                if (!type.equalsIgnoreCase(mimeType)) {
                    continue;
                }
                android.media.MediaCodecInfo.CodecCapabilities capabilities = info.getCapabilitiesForType(type);
                boolean secureFits = secure
                        ? capabilities.isFeatureSupported(android.media.MediaCodecInfo.CodecCapabilities.FEATURE_SecurePlayback)
                        : !capabilities.isFeatureRequired(android.media.MediaCodecInfo.CodecCapabilities.FEATURE_SecurePlayback);
                if (secureFits && (!tunneling || capabilities.isFeatureSupported(android.media.MediaCodecInfo.CodecCapabilities.FEATURE_TunneledPlayback))) {
                    decoders.add(new MediaCodecInfo(info.getName(), softwareOnly(info)));
                }
            }
        }
        return decoders;
    }

    /**
     * Before API 29 this stub counts only these two name prefixes as software-only, while media3
     * checks further name patterns.
     */
    private static boolean softwareOnly(android.media.MediaCodecInfo info) {
        if (Build.VERSION.SDK_INT >= 29) {
            return info.isSoftwareOnly();
        }
        String name = info.getName().toLowerCase(Locale.ROOT);
        return name.startsWith("omx.google.") || name.startsWith("c2.android.");
    }
}
