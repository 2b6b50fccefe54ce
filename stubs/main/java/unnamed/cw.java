// Stand-in for the player's device-id callback (reached under its obfuscated name).
package unnamed;

import java.util.function.IntConsumer;

/** Keeps the context's new device id on the player. */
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
