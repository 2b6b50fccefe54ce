// Stand-in for media3's AudioSink: where an audio renderer's PCM goes.
package unnamed;

public interface AudioSink {
    boolean supportsFormat(Format format);
}
