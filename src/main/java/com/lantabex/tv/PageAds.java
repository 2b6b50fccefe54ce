/*
 * Decides whether a host belongs to a fixed set of ad and tracking domains. It also holds a script
 * that injects a stylesheet hiding common ad elements on a page. blocked lowercases the host, then
 * tests it and each shorter suffix that still contains a separator against the set.
 */
package com.lantabex.tv;

import java.util.Locale;
import java.util.Set;

import kotlin.collections.SetsKt;
import kotlin.text.StringsKt;

public final class PageAds {
    private PageAds() {}

    public final boolean blocked(String host) {
        // A null host is never blocked.
        if (host == null) return false;
        String current = host.toLowerCase(Locale.ROOT);
        while (!hosts.contains(current)) {
            // Each pass drops the text up to and including the position StringsKt.indexOf reports; a negative
            // position ends the walk with no match.
            int separator = StringsKt.indexOf(current, '.', 0, false);
            if (separator < 0) return false;
            // Stop once the remaining suffix has no further dot.
            if (StringsKt.indexOf(current, '.', separator + 1, false) < 0) return false;
            current = current.substring(separator + 1);
        }
        return true;
    }

    public static final PageAds INSTANCE = new PageAds();

    /**
     * Entries are matched exactly or as a suffix reached by blocked, so a subdomain of a listed
     * domain is blocked too.
     */
    private static final Set<String> hosts = SetsKt.setOf(new String[]{
            "doubleclick.net",
            "googlesyndication.com",
            "googleadservices.com",
            "adservice.google.com",
            "googletagservices.com",
            "amazon-adsystem.com",
            "adnxs.com",
            "taboola.com",
            "outbrain.com",
            "criteo.com",
            "criteo.net",
            "pubmatic.com",
            "rubiconproject.com",
            "openx.net",
            "casalemedia.com",
            "moatads.com",
            "adsrvr.org",
            "teads.tv",
            "yieldmo.com",
            "33across.com",
            "sharethrough.com",
            "indexww.com",
            "smartadserver.com",
            "media.net",
            "quantserve.com",
            "zergnet.com",
            "springserve.com",
            "spotxchange.com",
            "spotx.tv",
            "lijit.com",
            "sovrn.com",
            "triplelift.com",
            "3lift.com",
            "gumgum.com",
            "kargo.com",
            "adform.net",
            "bidswitch.net",
            "scorecardresearch.com",
            "adlightning.com",
            "confiant-integrations.net",
            "permutive.com",
            "permutive.app",
            "bounceexchange.com",
            "nativo.com",
            "ntv.io",
            "revcontent.com",
            "mgid.com",
            "primis.tech",
            "aniview.com",
            "vidazoo.com",
            "minutemedia-prebid.com"});

    /**
     * The script adds its style element only when no element with its id already exists, so
     * running it repeatedly injects the rules once. The rules use display:none!important so page
     * styles cannot override them.
     */
    public static final String hide = "\n    (() => {\n      if (document.getElementById('genx-hide-ads')) return;\n      const s = document.createElement('style');\n      s.id = 'genx-hide-ads';\n      s.textContent = '[id^=\"google_ads\"],[id^=\"div-gpt-ad\"],[id^=\"taboola\"],.trc_related_container,.OUTBRAIN,iframe[src*=\"doubleclick\"],iframe[src*=\"googlesyndication\"],[data-ad-slot],[data-google-query-id],.adsbygoogle{display:none!important}';\n      document.documentElement.appendChild(s);\n    })()\n  ";
}
