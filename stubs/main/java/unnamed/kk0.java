// Stand-in for media3's Metadata: timed metadata in the media; a type in the player listener's calls that
// this stand-in player never makes.
package unnamed;

public final class kk0 {
}
