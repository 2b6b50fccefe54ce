// Stand-in for media3's MediaItem.LiveConfiguration (reached under its obfuscated name).
package unnamed;

public final class rh0 {
    /** Target live offset in ms; unset (Long.MIN_VALUE + 1) leaves it to the media. */
    public final long a = -9223372036854775807L;

    public rh0(qh0 builder) {
    }
}
