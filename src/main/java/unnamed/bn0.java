package unnamed;

import java.util.Set;

import kotlin.collections.SetsKt;

public final class bn0 {
    private bn0() {
    }

    /** The values as a read-only set, in their order. */
    public static Set<String> Y(String[] values) {
        return SetsKt.setOf(values);
    }
}
