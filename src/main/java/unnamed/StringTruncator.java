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
}
