// Stand-in for media3's DeviceInfo: the device the audio plays on; a type in the player listener's calls that
// this stand-in player never makes.
package unnamed;

public final class pr {
}
