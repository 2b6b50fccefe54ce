// Stand-in for media3's Format.
package unnamed;

/** The fields its callers read, each under the name it is read by. */
public class Format {
    public static final int NO_VALUE = -1;
    public String sampleMimeType;
    public int sampleRate = NO_VALUE;
    public int maxInputSize = NO_VALUE;
    /** 2 is 16-bit PCM. */
    public int pcmEncoding = NO_VALUE;
    /** Label. */
    public String label;
    /** Language. */
    public String language;
    /** Channel count. */
    public int channelCount = NO_VALUE;
    /** Frame rate. */
    public float frameRate = NO_VALUE;
}
