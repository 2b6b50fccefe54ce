// Stand-in for media3's DeviceInfo.
package unnamed;

/**
 * The device the audio plays on; a type in the player listener's calls that this stand-in player
 * never makes.
 */
public final class DeviceInfo {
}
