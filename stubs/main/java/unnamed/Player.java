// Stand-in for media3's Player.
package unnamed;

import android.view.SurfaceView;

/** The calls its view makes. */
public interface Player {
    void setVideoSurfaceView(SurfaceView surfaceView);

    void clearVideoSurfaceView(SurfaceView surfaceView);
}
