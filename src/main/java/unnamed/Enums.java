package unnamed;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public final class Enums {
    private Enums() {
    }

    public static <E extends Enum<E>> EnumEntries<E> entries(E[] values) {
        return EnumEntriesKt.enumEntries(values);
    }
}
