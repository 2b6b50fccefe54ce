// Stand-in for the player's device-id callback: keeps the context's new device id on the player.
package unnamed;

import java.util.function.IntConsumer;

public final class cw implements IntConsumer {
    private final dw player;

    cw(dw player) {
        this.player = player;
    }

    @Override
    public void accept(int deviceId) {
        player.deviceId = deviceId;
    }
}
