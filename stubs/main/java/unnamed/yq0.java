// Stand-in for media3's Player.PositionInfo: a position before or after a jump; a type in the player listener's calls that
// this stand-in player never makes.
package unnamed;

public final class yq0 {
}
