// Stand-in for media3's TrackGroupArray: the track groups a load control is told about.
package unnamed;

public final class m91 {
}
