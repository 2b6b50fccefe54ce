// Stand-in for media3's Player (reached under its obfuscated name).
package unnamed;

import android.view.SurfaceView;

/** The calls its view makes. */
public interface zq0 {
    void setVideoSurfaceView(SurfaceView surfaceView);

    void clearVideoSurfaceView(SurfaceView surfaceView);
}
