// Stand-in for media3's PlayerView.
package unnamed;

import android.content.Context;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A frame with the video surface, under a shutter of one color that covers it until a first frame
 * is drawn (none is, here). It has no controller.
 */
public final class PlayerView extends FrameLayout {
    private final SurfaceView surfaceView;
    private final View shutter;
    private Player player;
    private boolean useController;
    /** 0 fits the video inside the view. */
    private int resizeMode;

    public PlayerView(Context context) {
        super(context);
        surfaceView = new SurfaceView(context);
        shutter = new View(context);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(shutter, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setUseController(boolean useController) {
        this.useController = useController;
    }

    public void setResizeMode(int resizeMode) {
        this.resizeMode = resizeMode;
    }

    public void setShutterBackgroundColor(int color) {
        shutter.setBackgroundColor(color);
    }

    /** Hands the video surface to the player, taking it back from the one before. */
    public void setPlayer(Player player) {
        if (this.player == player) {
            return;
        }
        if (this.player != null) {
            this.player.clearVideoSurfaceView(surfaceView);
        }
        this.player = player;
        if (player != null) {
            player.setVideoSurfaceView(surfaceView);
        }
    }

    public View getVideoSurfaceView() {
        return surfaceView;
    }
}
