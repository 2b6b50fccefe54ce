// Stand-in for the player's volume event (reached under its obfuscated name).
package unnamed;

/** Tells a listener the new volume. */
public final class uv implements ListenerSet.Event {
    private final float volume;

    public uv(float volume) {
        this.volume = volume;
    }

    @Override
    public void invoke(xq0 listener) {
        listener.onVolumeChanged(volume);
    }
}
