// Stand-in for media3's Player.Events.
package unnamed;

/**
 * The changes gathered into one onEvents call; a type in the player listener's calls that this
 * stand-in player never makes.
 */
public final class PlayerEvents {
}
