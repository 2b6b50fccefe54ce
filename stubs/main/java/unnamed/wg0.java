// Stand-in for media3's MediaCodecInfo (reached under its obfuscated name).
package unnamed;

/** One platform decoder. */
public final class wg0 {
    /** Codec name. */
    public final String a;
    /** Whether it decodes in software only. */
    public final boolean h;

    public wg0(String name, boolean softwareOnly) {
        a = name;
        h = softwareOnly;
    }
}
