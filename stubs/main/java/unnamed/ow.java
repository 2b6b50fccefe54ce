// Stand-in for media3's ExoTrackSelection: a selection a load control is told about.
package unnamed;

public interface ow {
}
