// Stand-in for the player's volume event.
package unnamed;

/** Tells a listener the new volume. */
public final class VolumeChangedEvent implements ListenerSet.Event {
    private final float volume;

    public VolumeChangedEvent(float volume) {
        this.volume = volume;
    }

    @Override
    public void invoke(PlayerListener listener) {
        listener.onVolumeChanged(volume);
    }
}
