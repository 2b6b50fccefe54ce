// Stand-in for media3's Tracks.
package unnamed;

/** The current track groups. */
public final class Tracks {
    public final ImmutableList<TracksGroup> groups;

    public Tracks(ImmutableList<TracksGroup> groups) {
        this.groups = groups;
    }
}
