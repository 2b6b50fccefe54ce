package unnamed;

import kotlin.ranges.RangesKt;
import kotlin.text.CharsKt;

/** Range and character helpers, under the names their callers use. */
public final class ya0 {
    private ya0() {
    }

    /** The value held within minimum..maximum. */
    public static float f(float value, float minimum, float maximum) {
        return RangesKt.coerceIn(value, minimum, maximum);
    }

    /** Whether the character is whitespace, as Kotlin's Char.isWhitespace decides it. */
    public static boolean u(char character) {
        return CharsKt.isWhitespace(character);
    }
}
