// Stand-in for media3's MediaCodecInfo.
package unnamed;

/** One platform decoder. */
public final class MediaCodecInfo {
    /** Codec name. */
    public final String a;
    /** Whether it decodes in software only. */
    public final boolean h;

    public MediaCodecInfo(String name, boolean softwareOnly) {
        a = name;
        h = softwareOnly;
    }
}
