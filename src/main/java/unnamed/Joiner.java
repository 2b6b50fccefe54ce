package unnamed;

import kotlin.text.StringsKt;

public final class Joiner {
    private Joiner() {
    }

    /** The text with every oldValue replaced by newValue, case-sensitive. */
    public static String replace(String text, String oldValue, String newValue) {
        return StringsKt.replace(text, oldValue, newValue, false);
    }
}
