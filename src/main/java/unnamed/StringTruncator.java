package unnamed;

import kotlin.text.StringsKt;

/** String cuts, under each name its callers use. */
public final class StringTruncator {
    private StringTruncator() {
    }

    /** The text after the last delimiter, or the whole text when it has none. */
    public static String afterLast(String text, char delimiter) {
        return StringsKt.substringAfterLast(text, delimiter, text);
    }

    /** The text before the first delimiter, or the whole text when it has none. */
    public static String substringBefore(String text, char delimiter) {
        return StringsKt.substringBefore(text, delimiter, text);
    }

    public static String before(String text, char delimiter) {
        return substringBefore(text, delimiter);
    }

    /** Index of the character from start; the defaults mask is the compiler's and changes nothing here. */
    public static int indexOf(CharSequence text, char character, int start, int defaultsMask) {
        return StringsKt.indexOf(text, character, start, false);
    }

    /** At most the first count characters. */
    public static String take(int count, String text) {
        return StringsKt.take(text, count);
    }

    public static String truncate(int count, String text) {
        return take(count, text);
    }

    public static CharSequence trim(String text) {
        return StringsKt.trim((CharSequence) text);
    }
}
