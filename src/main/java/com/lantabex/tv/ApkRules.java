/*
 * Decides whether a download is a plain APK, a bundle archive or neither, and derives a display
 * file name from the URL and the Content-Disposition header. fileName tries the filename* form,
 * then plain filename=, then the last URL path segment; it URL-decodes the result and keeps only
 * letters, digits and a few punctuation marks. isApk and isBundle both use that name and the media
 * type before the first ';'. isApk refuses URLs that are not HTTPS and any bundle. origin and
 * secure check HTTPS URLs and normalise them.
 */
package com.lantabex.tv;

import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import unnamed.MatchGroups;
import unnamed.MatchResultHolder;
import unnamed.StringTruncator;

public final class ApkRules {
    public static final ApkRules INSTANCE = new ApkRules();
    /**
     * 512 MiB, that is 536,870,912 bytes.
     */
    public static final long MAX_BYTES = 512L * 1024L * 1024L;
    public static final String MIME = "application/vnd.android.package-archive";
    public static final int MAX_REDIRECTS = 5;

    private ApkRules() {}

    public final String fileName(String url, String disposition) {
        url.getClass();
        String value = null;
        if (disposition != null) {
            // The extended filename* form is tried first; the optional UTF-8'' prefix and the
            // quotes fall outside group 1.
            Pattern encoded = Pattern.compile("filename\\*=(?:UTF-8'')?\"?([^\";]+)\"?", Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
            encoded.getClass();
            Matcher matcher = encoded.matcher(disposition);
            MatchResultHolder match = matcher.find(0) ? new MatchResultHolder(matcher, disposition) : null;
            value = match != null ? (String) ((MatchGroups) match.groups()).get(1) : null;
            if (value == null) {
                Pattern basic = Pattern.compile("filename=\"?([^\";]+)\"?", Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
                basic.getClass();
                Matcher matcher2 = basic.matcher(disposition);
                MatchResultHolder match2 = matcher2.find(0) ? new MatchResultHolder(matcher2, disposition) : null;
                value = match2 != null ? (String) ((MatchGroups) match2.groups()).get(1) : null;
            }
        }
        String path = null;
        try {
            String rawPath = new URI(url).getRawPath();
            // Keeps only the part after the last '/' of the raw, still-encoded path.
            if (rawPath != null) path = StringTruncator.afterLast(rawPath, '/');
        } catch (Exception ignored) {
            path = null;
        }
        // A name from the header wins over the path.
        String raw = value != null ? value : path != null ? path : "";
        try {
            value = URLDecoder.decode(raw, "UTF-8");
        } catch (Exception ignored) {
            // If decoding fails, value keeps the header name when one was found, or else falls
            // back to the path.
            if (value == null) {
                value = path != null ? path : "";
            }
        }
        value.getClass();
        // Separators are stripped again after decoding, so an encoded slash cannot keep a
        // directory part: 'a%2Fb.apk' decodes to 'a/b.apk' and becomes 'b.apk'.
        String base = StringTruncator.afterLast(StringTruncator.afterLast(value, '/'), '\\');
        StringBuilder clean = new StringBuilder();
        int index = 0;
        int length = base.length();
        while (index < length) {
            char character = base.charAt(index);
            if (Character.isLetterOrDigit(character) || StringsKt.indexOf("._-+ ()", character, 0, false) >= 0) {
                clean.append(character);
            }
            index++;
        }
        // Trimmed, then cut to at most 120 characters; the result may be empty.
        return StringsKt.take(StringsKt.trim(clean.toString()).toString(), 120);
    }

    public final boolean isApk(String url, String contentType, String disposition) {
        url.getClass();
        if (!secure(url)) return false;
        if (isBundle(url, contentType, disposition)) return false;
        String media = contentType == null ? null : StringsKt.trim(StringTruncator.substringBefore(contentType, ';')).toString();
        if (media != null) media = media.toLowerCase(Locale.ROOT);
        // The APK media type alone is enough, even when the name lacks .apk.
        if (Intrinsics.areEqual(media, MIME)) return true;
        String name = fileName(url, disposition).toLowerCase(Locale.ROOT);
        name.getClass();
        return name.endsWith(".apk");
    }

    public final boolean isBundle(String url, String contentType, String disposition) {
        url.getClass();
        String media = contentType == null ? null : StringsKt.trim(StringTruncator.substringBefore(contentType, ';')).toString();
        if (media != null) media = media.toLowerCase(Locale.ROOT);
        String name = fileName(url, disposition).toLowerCase(Locale.ROOT);
        name.getClass();
        List<String> suffixes = CollectionsKt.listOf(new String[]{".xapk", ".apks", ".apkm"});
        return Intrinsics.areEqual(media, "application/xapk-package-archive") || suffixes.stream().anyMatch(name::endsWith);
    }

    public final boolean looksLikeZip(byte[] prefix) {
        prefix.getClass();
        // Checks the ZIP local-header signature 'P' 'K' 3 4 in the first four bytes.
        return prefix.length >= 4 && prefix[0] == 80 && prefix[1] == 75 && prefix[2] == 3 && prefix[3] == 4;
    }

    public final String origin(String url) throws URISyntaxException {
        url.getClass();
        if (!secure(url)) return null;
        URI uri = new URI(url);
        String port = uri.getPort() == -1 || uri.getPort() == 443 ? "" : ":" + uri.getPort();
        String host = uri.getHost();
        host.getClass();
        String hostname = host.toLowerCase(Locale.ROOT);
        hostname.getClass();
        return "https://" + hostname + port;
    }

    public final boolean secure(String url) {
        url.getClass();
        try {
            URI uri = new URI(url);
            String scheme = uri.getScheme();
            // Requires https, a non-empty host and no user-info; a URL that cannot be parsed
            // counts as not secure.
            return scheme != null && scheme.equalsIgnoreCase("https") && uri.getHost() != null && uri.getHost().length() != 0 && uri.getRawUserInfo() == null;
        } catch (Exception ignored) {
            return false;
        }
    }
}
