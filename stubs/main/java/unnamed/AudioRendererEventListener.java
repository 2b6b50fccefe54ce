// Stand-in for media3's AudioRendererEventListener.
package unnamed;

/** Handed to the audio renderers, which report nothing here. */
public interface AudioRendererEventListener {
}
