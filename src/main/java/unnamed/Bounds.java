package unnamed;

import kotlin.ranges.RangesKt;

public final class Bounds {
    private Bounds() {
    }

    /** The value held within minimum..maximum. */
    public static int clamp(int value, int minimum, int maximum) {
        return RangesKt.coerceIn(value, minimum, maximum);
    }
}
