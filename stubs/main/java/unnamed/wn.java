// Stand-in for media3's release-timeout event to the player's listeners (tag 14, under an obfuscated name).
package unnamed;

import java.util.concurrent.TimeoutException;

/** Tells a listener that release timed out, as a playback error with code 1003 (timeout). */
public final class wn implements ListenerSet.Event {
    public wn(int tag) {
    }

    @Override
    public void invoke(xq0 listener) {
        listener.onPlayerError(new lq0("Player release timed out.", new TimeoutException("release"), 1003));
    }
}
