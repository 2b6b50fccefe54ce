// Stand-in for media3's analytics.PlayerId (reached under its obfuscated name).
package unnamed;

public final class ur0 {
    /** The player with no name. */
    public static final ur0 c = new ur0("");
    /** Name. */
    public final String a;

    public ur0(String name) {
        a = name;
    }
}
