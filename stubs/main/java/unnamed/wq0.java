// Stand-in for media3's Player.Events: the changes gathered into one onEvents call; a type in the player listener's calls that
// this stand-in player never makes.
package unnamed;

public final class wq0 {
}
