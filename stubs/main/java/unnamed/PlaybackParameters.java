// Stand-in for media3's PlaybackParameters.
package unnamed;

public final class PlaybackParameters {
    /** Speed. */
    public final float speed;
    /** Pitch. */
    public final float pitch;

    public PlaybackParameters(float speed, float pitch) {
        this.speed = speed;
        this.pitch = pitch;
    }
}
