// Stand-in for media3's RenderersFactory (reached under its obfuscated name).
package unnamed;

import android.os.Handler;

public interface dq {
    Renderer[] createRenderers(Handler eventHandler, VideoRendererEventListener videoListener, AudioRendererEventListener audioListener);
}
