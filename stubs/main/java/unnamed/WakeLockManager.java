// Stand-in for media3's WakeLockManager.
package unnamed;

/**
 * Whether playback wants the device kept awake. The player's wake mode is none, so no wake lock is
 * taken.
 */
public final class WakeLockManager {
    private boolean stayAwake;

    public void setStayAwake(boolean stayAwake) {
        this.stayAwake = stayAwake;
    }
}
