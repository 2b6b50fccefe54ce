// Stand-in for media3's StuckPlayerDetector.
package unnamed;

/**
 * When the player has been buffering for ten minutes while meant to play, it tells the listeners,
 * as a playback error with code 1003 (timeout).
 */
public final class StuckPlayerDetector {
    private static final long STUCK_BUFFERING_MS = 600_000L;
    /** Player. */
    public final ExoPlayerImpl player;
    /** The listener it adds to the player. */
    public final PlayerListener listener;
    /** Where its check waits. */
    public final HandlerWrapper handler;

    StuckPlayerDetector(ExoPlayerImpl player, HandlerWrapper handler) {
        this.player = player;
        this.handler = handler;
        Runnable check = () -> {
            if (player.getPlaybackState() == 2 && player.getPlayWhenReady()) {
                player.listeners.sendEvent(10, listener -> listener.onPlayerError(new PlaybackException("Player stuck buffering", null, 1003)));
            }
        };
        this.listener = new PlayerListener() {
            @Override
            public void onPlaybackStateChanged(int playbackState) {
                handler.handler.removeCallbacks(check);
                if (playbackState == 2) {
                    handler.handler.postDelayed(check, STUCK_BUFFERING_MS);
                }
            }
        };
        player.listeners.add(listener);
    }
}
