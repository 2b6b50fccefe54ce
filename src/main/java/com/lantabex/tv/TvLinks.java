package com.lantabex.tv;

import unnamed.TextPattern;

/**
 * Decides which links this streamer is willing to open on a TV: the Downloader store page, a
 * check-in reply accepted by {@link TvCheckIn}, or a streamer APK on a local address.
 */
public final class TvLinks {
    private TvLinks() {}
    /** True when the link may be opened on the TV. */
    public boolean allowed(String link) {
        // Exact string comparison; a null link throws.
        if (link.equals(DOWNLOADER_STORE)) return true;
        if (TvCheckIn.INSTANCE.reply(link) != null) return true;
        var match = nearby.match(link);
        // Accepts only GenX-Streamer.apk under a six-digit path, and only when its host passes the
        // local check.
        return match != null && TvAddress.INSTANCE.local(match.getGroups().get(1));
    }
    public static final String OPEN_GENX = "genx://open?reply=";
    public static final String DOWNLOADER_STORE = "market://details?id=com.esaba.downloader";
    private static final TextPattern nearby = new TextPattern("http://((?:\\d{1,3}\\.){3}\\d{1,3}):\\d{1,5}/\\d{6}/GenX-Streamer\\.apk");
    public static final TvLinks INSTANCE = new TvLinks();
}
