/*
 * Unit tests of ApkRules, which decides whether a download is an APK or a bundle, derives a file
 * name from the header or URL, reduces a URL to its origin and checks a ZIP signature.
 */
package com.lantabex.tv;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class ApkRulesTest {
    private static final ApkRules RULES = ApkRules.INSTANCE;
    private static final String APK = "application/vnd.android.package-archive";

    @Test
    public void takesHttpsApksByTypeOrNameAndRefusesBundles() {
        assertTrue(RULES.isApk("https://example.com/files/app.apk", null, null));
        // The content type still matches despite mixed case and a parameter after the semicolon.
        assertTrue(RULES.isApk("https://example.com/get?id=1", "Application/Vnd.Android.Package-Archive; charset=binary", null));
        // An .APK name in Content-Disposition is enough even with a generic octet-stream type, and
        // the extension check ignores case.
        assertTrue(RULES.isApk("https://example.com/get", "application/octet-stream", "attachment; filename=\"My App.APK\""));
        // Plain http, user info in the URL and an empty host are all refused even with the APK
        // type.
        assertFalse(RULES.isApk("http://example.com/app.apk", APK, null));
        assertFalse(RULES.isApk("https://user@example.com/app.apk", APK, null));
        assertFalse(RULES.isApk("https:///app.apk", APK, null));
        // Only the final extension counts: .apk.exe and .xapk are not APKs.
        assertFalse(RULES.isApk("https://example.com/app.apk.exe", null, null));
        assertFalse(RULES.isApk("https://example.com/app.xapk", APK, null));
        // Bundles are found by an .apkm name in the header or by an xapk content type.
        assertTrue(RULES.isBundle("https://example.com/get", null, "attachment; filename=game.apkm"));
        assertTrue(RULES.isBundle("https://example.com/get", "application/xapk-package-archive", null));
        assertFalse(RULES.isBundle("https://example.com/app.apk", APK, null));
    }

    @Test
    public void namesTheFileFromTheHeaderElseThePathWithoutFolders() {
        // The filename* form with a UTF-8 charset wins over filename and is percent-decoded, so
        // %C3%AF becomes ï and %20 a space.
        assertEquals("naïve app.apk", RULES.fileName("https://example.com/x.apk", "attachment; filename*=UTF-8''na%C3%AFve%20app.apk; filename=\"plain.apk\""));
        assertEquals("plain.apk", RULES.fileName("https://example.com/x.apk", "attachment; filename=\"plain.apk\""));
        // Decoded slashes and backslashes are cut down to the last segment, leaving evil.apk.
        assertEquals("evil.apk", RULES.fileName("https://example.com/x", "attachment; filename=\"..%2F..%5Cevil.apk\""));
        // Characters such as < and > are removed after decoding: a%3Cb%3Ec.apk gives abc.apk.
        assertEquals("abc.apk", RULES.fileName("https://example.com/dir/a%3Cb%3Ec.apk", null));
        // A 204-character name (200 letters plus .apk) is cut to 120 characters.
        assertEquals(120, RULES.fileName("https://example.com/" + "n".repeat(200) + ".apk", null).length());
        // A URL with an empty path gives an empty name.
        assertEquals("", RULES.fileName("https://example.com/", null));
    }

    @Test
    public void comparesOriginsAndChecksTheZipHeader() throws Exception {
        // Origins are lowercased and the default port 443 is dropped, while a non-default port is
        // kept.
        assertEquals("https://example.com", RULES.origin("https://Example.COM:443/a?b"));
        assertEquals("https://example.com:8443", RULES.origin("https://example.com:8443/a"));
        // Non-https URLs have no origin.
        assertNull(RULES.origin("http://example.com/a"));
        // The ZIP check needs at least the four bytes P, K, 3, 4; three bytes or an MZ header
        // fail.
        assertTrue(RULES.looksLikeZip(new byte[] {'P', 'K', 3, 4, 20}));
        assertFalse(RULES.looksLikeZip(new byte[] {'P', 'K', 3}));
        assertFalse(RULES.looksLikeZip(new byte[] {'M', 'Z', 3, 4}));
    }
}
