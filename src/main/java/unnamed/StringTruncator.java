package unnamed;

import kotlin.text.StringsKt;

/** The text after the last or before the first delimiter. */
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
}
