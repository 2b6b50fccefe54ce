// Stand-in for media3's AudioAttributes.
package unnamed;

/**
 * How the audio is played; a type in the player listener's calls that this stand-in player never
 * makes.
 */
public final class AudioAttributes {
}
