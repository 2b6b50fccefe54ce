// Stand-in for media3's RenderersFactory.
package unnamed;

import android.os.Handler;

public interface RenderersFactory {
    /**
     * This stub lacks media3's text and metadata output parameters.
     */
    Renderer[] createRenderers(Handler eventHandler, VideoRendererEventListener videoListener, AudioRendererEventListener audioListener);
}
