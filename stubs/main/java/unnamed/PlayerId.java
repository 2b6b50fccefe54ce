// Stand-in for media3's analytics.PlayerId.
package unnamed;

public final class PlayerId {
    /** The player with no name. */
    public static final PlayerId c = new PlayerId("");
    /** Name. */
    public final String a;

    public PlayerId(String name) {
        a = name;
    }
}
