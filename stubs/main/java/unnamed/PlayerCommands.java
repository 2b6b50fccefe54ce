// Stand-in for media3's Player.Commands.
package unnamed;

/**
 * The commands a player accepts; a type in the player listener's calls that this stand-in player
 * never makes.
 */
public final class PlayerCommands {
}
