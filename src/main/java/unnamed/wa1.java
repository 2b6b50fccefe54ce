package unnamed;

import kotlin.math.MathKt;

public final class wa1 {
    private wa1() {
    }

    /** Rounds to the nearest int, halves up; NaN throws. */
    public static int x(double value) {
        return MathKt.roundToInt(value);
    }
}
