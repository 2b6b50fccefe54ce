package unnamed;

import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;

public final class ListOps {
    private ListOps() {
    }

    public static List copy(List list) {
        return CollectionsKt.toList(list);
    }

    /** Joins the transformed values with the separator; the defaults mask is the compiler's. */
    public static String joinWith(Iterable values, CharSequence separator, Function1 transform, int defaultsMask) {
        return CollectionsKt.joinToString(values, separator, "", "", -1, "...", transform);
    }
}
