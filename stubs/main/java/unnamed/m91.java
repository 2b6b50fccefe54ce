// Stand-in for media3's TrackGroupArray (reached under its obfuscated name).
package unnamed;

/** The track groups a load control is told about. */
public final class m91 {
}
