/*
 * Maps a fixed set of donation target keys to URLs and opens the chosen one with an opener the
 * caller supplies. It returns null on success, or an error code.
 */
package com.lantabex.tv;

import kotlin.jvm.functions.Function1;

public final class DonationTargets {
    public static final DonationTargets INSTANCE = new DonationTargets();

    private DonationTargets() {}

    public final String open(String target, boolean available, Function1 opener) {
        target.getClass();
        opener.getClass();
        String url = url(target);
        // An unknown key is refused before availability is checked, so it never reaches the
        // opener.
        if (url == null) return "donation-target-refused";
        if (!available) return "donation-browser-unavailable";
        try {
            opener.invoke(url);
            return null;
        } catch (RuntimeException e) {
            return "donation-browser-unavailable";
        }
    }

    public final String url(String target) {
        target.getClass();
        switch (target) {
            case "github":
                return "https://github.com/sponsors/sample-dev";
            case "opencollective":
                return "https://opencollective.com/sample-project";
            case "coffee":
                return "https://www.buymeacoffee.com/sample-dev";
            case "author":
                return "https://github.com/sample-dev";
            default:
                return null;
        }
    }
}
