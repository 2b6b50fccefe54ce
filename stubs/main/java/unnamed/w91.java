// Stand-in for media3's Tracks: the current track groups.
package unnamed;

public final class w91 {
    public final c50<v91> a;

    public w91(c50<v91> groups) {
        a = groups;
    }
}
