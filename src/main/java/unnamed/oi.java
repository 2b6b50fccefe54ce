package unnamed;

import kotlin.collections.CollectionsKt;

public final class oi {
    private oi() {
    }

    /** The size of a collection, else 10 as a starting capacity. */
    public static int C(Iterable values) {
        return CollectionsKt.collectionSizeOrDefault(values, 10);
    }
}
