// Stand-in for media3's ExoTrackSelection.
package unnamed;

/** A selection a load control is told about. */
public interface ExoTrackSelection {
}
