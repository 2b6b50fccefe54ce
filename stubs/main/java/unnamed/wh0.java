// Stand-in for media3's MediaLibraryInfo: the names of the media3 modules in use.
package unnamed;

import java.util.HashSet;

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
