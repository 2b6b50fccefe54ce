// Stand-in for media3's MediaLibraryInfo.
package unnamed;

import java.util.HashSet;

/** The names of the media3 modules in use. */
public final class MediaLibraryInfo {
    /** Registered module names. */
    public static final HashSet<String> a = new HashSet<>();
    /** The same names, comma-separated; read under this class's lock. */
    public static String b = "media3.common";

    private MediaLibraryInfo() {
    }

    static synchronized void registerModule(String name) {
        if (a.add(name)) {
            b = b + ", " + name;
        }
    }
}
