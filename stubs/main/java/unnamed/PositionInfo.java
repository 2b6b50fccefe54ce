// Stand-in for media3's Player.PositionInfo.
package unnamed;

/**
 * A position before or after a jump; a type in the player listener's calls that this stand-in
 * player never makes.
 */
public final class PositionInfo {
}
