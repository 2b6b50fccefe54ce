// Stand-in for media3's MediaCodecInfo.
package unnamed;

/** One platform decoder. */
public final class MediaCodecInfo {
    /** Codec name. */
    public final String name;
    /** Whether it decodes in software only. */
    public final boolean softwareOnly;

    public MediaCodecInfo(String name, boolean softwareOnly) {
        this.name = name;
        this.softwareOnly = softwareOnly;
    }
}
