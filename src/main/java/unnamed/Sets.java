package unnamed;

import java.util.Set;

import kotlin.collections.SetsKt;

public final class Sets {
    public static final Set EMPTY = SetsKt.emptySet();

    private Sets() {
    }

    public static Set setOf(Object... values) {
        return SetsKt.setOf(values);
    }
}
