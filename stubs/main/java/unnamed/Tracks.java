// Stand-in for media3's Tracks.
package unnamed;

/** The current track groups. */
public final class Tracks {
    public final ImmutableList<TracksGroup> a;

    public Tracks(ImmutableList<TracksGroup> groups) {
        a = groups;
    }
}
