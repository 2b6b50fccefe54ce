// Stand-in for media3's Player.Commands: the commands a player accepts; a type in the player listener's calls that
// this stand-in player never makes.
package unnamed;

public final class vq0 {
}
