package com.lantabex.tv;

import java.util.Locale;

import unnamed.m51;
import unnamed.ya0;

public final class IncomingLink {
    public static final IncomingLink INSTANCE = new IncomingLink();
    public static final int MAX = 6000;

    private IncomingLink() {
    }

    /**
     * Returns the candidate as-is or null. Null is returned for null input, an empty or over-MAX
     * (6000 char) value, any ISO control character, or one rejected by ya0.u.
     */
    public final String admit(final String value) {
        if (value == null) {
            return null;
        }
        final var candidate = m51.U(value).toString();
        if (candidate == null || candidate.length() == 0 || candidate.length() > MAX) {
            return null;
        }
        for (int index = 0; index < candidate.length(); index += 1) {
            final var current = candidate.charAt(index);
            if (Character.isISOControl(current) || ya0.u(current)) {
                return null;
            }
        }
        final var exact = candidate;
        // The prefix check ignores case, but the returned value keeps its original case.
        final var lower = m51.T(48, exact).toLowerCase(Locale.ROOT);
        if (lower.startsWith("genx://watch")) {
            return candidate;
        }
        if (lower.startsWith("https://pages.example/genx-streamer/watch")) {
            return candidate;
        }
        return null;
    }
}
