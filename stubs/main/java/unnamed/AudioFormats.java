// Stand-in for media3's Util.getPcmFormat.
package unnamed;

public final class AudioFormats {
    private AudioFormats() {
    }

    /** The format of raw PCM with this encoding, channel count and sample rate. */
    public static Format pcmFormat(int pcmEncoding, int channelCount, int sampleRate) {
        Format format = new Format();
        format.sampleMimeType = "audio/raw";
        format.pcmEncoding = pcmEncoding;
        format.channelCount = channelCount;
        format.sampleRate = sampleRate;
        return format;
    }
}
