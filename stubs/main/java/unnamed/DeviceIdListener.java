// Stand-in for the player's device-id callback.
package unnamed;

import java.util.function.IntConsumer;

/** Keeps the context's new device id on the player. */
public final class DeviceIdListener implements IntConsumer {
    private final ExoPlayerImpl player;

    DeviceIdListener(ExoPlayerImpl player) {
        this.player = player;
    }

    @Override
    public void accept(int deviceId) {
        player.deviceId = deviceId;
    }
}
