package unnamed;

import java.util.List;

import kotlin.collections.CollectionsKt;

public final class Singletons {
    private Singletons() {
    }

    public static List of(Object value) {
        return CollectionsKt.listOf(value);
    }
}
