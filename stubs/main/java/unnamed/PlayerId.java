// Stand-in for media3's analytics.PlayerId.
package unnamed;

public final class PlayerId {
    /** The player with no name. */
    public static final PlayerId UNSET = new PlayerId("");
    /** Name. */
    public final String name;

    public PlayerId(String name) {
        this.name = name;
    }
}
