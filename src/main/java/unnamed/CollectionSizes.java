package unnamed;

import kotlin.collections.CollectionsKt;

public final class CollectionSizes {
    private CollectionSizes() {
    }

    /** The size of a collection, else 10 as a starting capacity. */
    public static int orDefault(Iterable values) {
        return CollectionsKt.collectionSizeOrDefault(values, 10);
    }
}
