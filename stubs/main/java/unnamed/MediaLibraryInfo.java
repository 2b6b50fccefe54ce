// Stand-in for media3's MediaLibraryInfo.
package unnamed;

import java.util.HashSet;

/** The names of the media3 modules in use. */
public final class MediaLibraryInfo {
    /** Registered module names. */
    public static final HashSet<String> registeredModules = new HashSet<>();
    /** The same names, comma-separated; read under this class's lock. */
    public static String registeredModulesString = "media3.common";

    private MediaLibraryInfo() {
    }

    static synchronized void registerModule(String name) {
        if (registeredModules.add(name)) {
            registeredModulesString = registeredModulesString + ", " + name;
        }
    }
}
