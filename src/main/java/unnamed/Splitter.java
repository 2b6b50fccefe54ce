package unnamed;

import java.util.List;

import kotlin.text.StringsKt;

public final class Splitter {
    private Splitter() {
    }

    /** Splits at each of the delimiters, keeping empty parts. */
    public static List<String> split(CharSequence text, char[] delimiters) {
        return StringsKt.split(text, delimiters, false, 0);
    }
}
