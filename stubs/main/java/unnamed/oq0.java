// Stand-in for media3's PlaybackParameters (reached under its obfuscated name).
package unnamed;

public final class oq0 {
    /** Speed. */
    public final float a;
    /** Pitch. */
    public final float b;

    public oq0(float speed, float pitch) {
        a = speed;
        b = pitch;
    }
}
