// Stand-in for media3's Player (reached under its obfuscated name): the calls its view makes.
package unnamed;

import android.view.SurfaceView;

public interface zq0 {
    void setVideoSurfaceView(SurfaceView surfaceView);

    void clearVideoSurfaceView(SurfaceView surfaceView);
}
