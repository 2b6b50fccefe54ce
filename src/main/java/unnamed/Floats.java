package unnamed;

import kotlin.ranges.RangesKt;

public final class Floats {
    private Floats() {
    }

    public static float clamp(float value, float minimum, float maximum) {
        return RangesKt.coerceIn(value, minimum, maximum);
    }
}
