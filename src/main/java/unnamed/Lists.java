package unnamed;

import java.util.Arrays;
import java.util.List;

import kotlin.collections.CollectionsKt;

/** List helpers, under the names their callers use. */
public final class Lists {
    private Lists() {
    }

    public static List asList(Object[] values) {
        return Arrays.asList(values);
    }

    public static List of(Object[] values) {
        return CollectionsKt.listOf(values);
    }

    public static Object firstOrNull(List list) {
        return CollectionsKt.firstOrNull(list);
    }

    /** Joins with the separator and an optional prefix; the defaults mask is the compiler's. */
    public static String joinToString(Iterable values, CharSequence separator, CharSequence prefix, int defaultsMask) {
        return CollectionsKt.joinToString(values, separator, prefix == null ? "" : prefix, "", -1, "...", null);
    }
}
