// Stand-in for the player's release-timeout event (the kind the tag 14 names): tells a listener that
// release timed out, as a playback error with code 1003 (timeout).
package unnamed;

import java.util.concurrent.TimeoutException;

public final class wn implements ListenerSet.Event {
    public wn(int tag) {
    }

    @Override
    public void invoke(xq0 listener) {
        listener.onPlayerError(new lq0("Player release timed out.", new TimeoutException("release"), 1003));
    }
}
