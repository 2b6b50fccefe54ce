package unnamed;

import kotlin.collections.CollectionsKt;

public final class Iterables {
    private Iterables() {
    }

    /** The size of a collection, else 10 as a starting capacity. */
    public static int collectionSizeOrDefault(Iterable values) {
        return CollectionsKt.collectionSizeOrDefault(values, 10);
    }
}
