// Stand-in for media3's AudioAttributes: how the audio is played; a type in the player listener's calls that
// this stand-in player never makes.
package unnamed;

public final class ba {
}
