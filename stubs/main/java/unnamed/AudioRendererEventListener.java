// Stand-in for media3's AudioRendererEventListener: handed to the audio renderers, which report nothing here.
package unnamed;

public interface AudioRendererEventListener {
}
