// Stand-in for media3's VideoRendererEventListener.
package unnamed;

/** Handed to the video renderers, which report nothing here. */
public interface VideoRendererEventListener {
}
