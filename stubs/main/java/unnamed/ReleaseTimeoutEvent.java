// Stand-in for media3's release-timeout event to the player's listeners (tag 14).
package unnamed;

import java.util.concurrent.TimeoutException;

/** Tells a listener that release timed out, as a playback error with code 1003 (timeout). */
public final class ReleaseTimeoutEvent implements ListenerSet.Event {
    public ReleaseTimeoutEvent(int tag) {
    }

    @Override
    public void invoke(PlayerListener listener) {
        listener.onPlayerError(new PlaybackException("Player release timed out.", new TimeoutException("release"), 1003));
    }
}
