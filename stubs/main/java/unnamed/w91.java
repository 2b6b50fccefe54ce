// Stand-in for media3's Tracks (reached under its obfuscated name).
package unnamed;

/** The current track groups. */
public final class w91 {
    public final c50<v91> a;

    public w91(c50<v91> groups) {
        a = groups;
    }
}
