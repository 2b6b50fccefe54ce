// Stand-in for media3's TrackGroupArray.
package unnamed;

/** The track groups a load control is told about. */
public final class TrackGroupArray {
}
