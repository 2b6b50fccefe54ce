package com.lantabex.tv;

import java.util.Locale;

import kotlin.text.CharsKt;
import kotlin.text.StringsKt;

public final class IncomingLink {
    public static final IncomingLink INSTANCE = new IncomingLink();
    public static final int MAX = 6000;

    private IncomingLink() {
    }

    /**
     * Returns the candidate as-is or null. Null is returned for null input, an empty or over-MAX
     * (6000 char) value, any ISO control character, or one rejected by CharsKt.isWhitespace.
     */
    public final String admit(final String value) {
        if (value == null) {
            return null;
        }
        final var candidate = StringsKt.trim(value).toString();
        if (candidate == null || candidate.length() == 0 || candidate.length() > MAX) {
            return null;
        }
        for (int index = 0; index < candidate.length(); index += 1) {
            final var current = candidate.charAt(index);
            if (Character.isISOControl(current) || CharsKt.isWhitespace(current)) {
                return null;
            }
        }
        final var exact = candidate;
        // The prefix check ignores case, but the returned value keeps its original case.
        final var lower = StringsKt.take(exact, 48).toLowerCase(Locale.ROOT);
        if (lower.startsWith("genx://watch")) {
            return candidate;
        }
        if (lower.startsWith("https://pages.example/genx-streamer/watch")) {
            return candidate;
        }
        return null;
    }
}
