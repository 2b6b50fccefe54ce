// Stand-in for media3's ExoTrackSelection (reached under its obfuscated name).
package unnamed;

/** A selection a load control is told about. */
public interface ow {
}
