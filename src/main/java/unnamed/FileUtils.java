package unnamed;

import java.io.File;

import kotlin.io.FilesKt;

public final class FileUtils {
    private FileUtils() {
    }

    /** Deletes the folder and everything in it. */
    public static boolean clear(File folder) {
        return FilesKt.deleteRecursively(folder);
    }
}
