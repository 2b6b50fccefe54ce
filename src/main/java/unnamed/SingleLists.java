package unnamed;

import java.util.List;

import kotlin.collections.CollectionsKt;

public final class SingleLists {
    private SingleLists() {
    }

    public static List of(Object value) {
        return CollectionsKt.listOf(value);
    }
}
