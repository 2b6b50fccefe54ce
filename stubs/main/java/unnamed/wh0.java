// Stand-in for media3's MediaLibraryInfo (reached under its obfuscated name).
package unnamed;

import java.util.HashSet;

/** The names of the media3 modules in use. */
public final class wh0 {
    /** Registered module names. */
    public static final HashSet<String> a = new HashSet<>();
    /** The same names, comma-separated; read under this class's lock. */
    public static String b = "media3.common";

    private wh0() {
    }

    static synchronized void registerModule(String name) {
        if (a.add(name)) {
            b = b + ", " + name;
        }
    }
}
