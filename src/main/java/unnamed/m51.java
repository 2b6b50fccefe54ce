package unnamed;

import kotlin.text.StringsKt;

/** Text helpers under the short names their callers use. */
public final class m51 {
    private m51() {
    }

    /** Trims whitespace at both ends. */
    public static CharSequence U(CharSequence text) {
        return StringsKt.trim(text);
    }

    /** At most the first count characters. */
    public static String T(int count, String text) {
        return StringsKt.take(text, count);
    }

    /** Index of the character from start, case-sensitive; the defaults mask is the compiler's. */
    public static int I(CharSequence text, char character, int start, int defaultsMask) {
        return StringsKt.indexOf(text, character, start, false);
    }
}
