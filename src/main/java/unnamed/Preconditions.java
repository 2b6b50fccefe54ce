package unnamed;

import kotlin.collections.ArraysKt;

public final class Preconditions {
    private Preconditions() {
    }

    /** Throws IndexOutOfBoundsException when toIndex is past size, as Kotlin's copyOfRange does. */
    public static void checkRangeEnd(int toIndex, int size) {
        ArraysKt.copyOfRangeToIndexCheck(toIndex, size);
    }
}
