package unnamed;

import java.util.Collection;

public final class CollectionSizes {
    private CollectionSizes() {
    }

    /** The size of a collection, else 10 as a starting capacity. */
    public static int orDefault(Iterable values) {
        return values instanceof Collection ? ((Collection) values).size() : 10;
    }
}
