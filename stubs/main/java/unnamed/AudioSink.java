// Stand-in for media3's AudioSink.
package unnamed;

/** Where an audio renderer's PCM goes. */
public interface AudioSink {
    boolean supportsFormat(Format format);
}
