// Stand-in for media3's StuckPlayerDetector.
package unnamed;

/**
 * When the player has been buffering for ten minutes while meant to play, it tells the listeners,
 * as a playback error with code 1003 (timeout).
 */
public final class StuckPlayerDetector {
    private static final long STUCK_BUFFERING_MS = 600_000L;
    /** Player. */
    public final ExoPlayerImpl a;
    /** The listener it adds to the player. */
    public final PlayerListener b;
    /** Where its check waits. */
    public final HandlerWrapper f;

    StuckPlayerDetector(ExoPlayerImpl player, HandlerWrapper handler) {
        a = player;
        f = handler;
        Runnable check = () -> {
            if (player.s() == 2 && player.q()) {
                player.m.e(10, listener -> listener.onPlayerError(new PlaybackException("Player stuck buffering", null, 1003)));
            }
        };
        b = new PlayerListener() {
            @Override
            public void onPlaybackStateChanged(int playbackState) {
                handler.a.removeCallbacks(check);
                if (playbackState == 2) {
                    handler.a.postDelayed(check, STUCK_BUFFERING_MS);
                }
            }
        };
        player.m.a(b);
    }
}
