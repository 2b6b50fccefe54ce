// Stand-in for media3's PlaybackParameters.
package unnamed;

public final class PlaybackParameters {
    /** Speed. */
    public final float a;
    /** Pitch. */
    public final float b;

    public PlaybackParameters(float speed, float pitch) {
        a = speed;
        b = pitch;
    }
}
