package unnamed;

import kotlin.collections.CollectionsKt;

/** Joins a list into text. */
public final class Lists {
    private Lists() {
    }

    /** Joins with the separator and an optional prefix; the defaults mask is the compiler's. */
    public static String joinToString(Iterable values, CharSequence separator, CharSequence prefix, int defaultsMask) {
        return CollectionsKt.joinToString(values, separator, prefix == null ? "" : prefix, "", -1, "...", null);
    }
}
