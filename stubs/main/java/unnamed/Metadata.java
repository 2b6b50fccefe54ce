// Stand-in for media3's Metadata.
package unnamed;

/**
 * Timed metadata in the media; a type in the player listener's calls that this stand-in player
 * never makes.
 */
public final class Metadata {
}
