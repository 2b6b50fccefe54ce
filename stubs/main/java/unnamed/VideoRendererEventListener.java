// Stand-in for media3's VideoRendererEventListener: handed to the video renderers, which report nothing here.
package unnamed;

public interface VideoRendererEventListener {
}
