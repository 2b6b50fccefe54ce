// Stand-in for media3's MediaItem.LiveConfiguration.Builder: the media's own live settings.
package unnamed;

public final class qh0 {
}
