package unnamed;

import java.util.Collection;

public final class Iterables {
    private Iterables() {
    }

    /** The size of a collection, else 10 as a starting capacity. */
    public static int collectionSizeOrDefault(Iterable values) {
        return values instanceof Collection ? ((Collection) values).size() : 10;
    }
}
