// Stand-in for media3's WifiLockManager.
package unnamed;

/** Whether playback wants Wi-Fi kept on. The player's wake mode is none, so no Wi-Fi lock is taken. */
public final class WifiLockManager {
    private boolean stayAwake;

    public void setStayAwake(boolean stayAwake) {
        this.stayAwake = stayAwake;
    }
}
