package com.lantabex.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.lantabex.tv.host.Host;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Each SharePlugin job, run as the start runs it, and the link and file rules it rests on. */
@RunWith(RobolectricTestRunner.class)
public class SharePluginTest {
    private static final Uri APK = Uri.parse("content://com.lantabex.tv.installedapk/GenX-Streamer.apk");
    private Host host;

    @Before
    public void start() {
        host = Host.start();
    }

    private Intent shared() {
        Intent chooser = host.started.get(host.started.size() - 1);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
    }

    @Test
    public void shareTextAndShareAppOpenTheChooser() {
        assertEquals("resolve {\"shown\":true}", host.call("SharePlugin", "shareText", "{\"title\":\"T\",\"text\":\"hello\"}").toString());
        assertEquals("hello", shared().getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("resolve {\"shown\":true}", host.call("SharePlugin", "shareApp", "{\"title\":\"T\"}").toString());
        assertEquals(APK, shared().getParcelableExtra(Intent.EXTRA_STREAM, Uri.class));
        host.event("pause", "");
        assertEquals("reject share-background", host.call("SharePlugin", "shareText", "{}").toString());
    }

    @Test
    public void identityAndFileDescribeTheInstalledApp() throws Exception {
        JSONObject identity = new JSONObject(host.call("SharePlugin", "appIdentity", "{}").data);
        assertEquals(1033, identity.getLong("versionCode"));
        assertFalse(identity.getBoolean("debuggable") || identity.getBoolean("split"));
        JSONObject file = new JSONObject(host.call("SharePlugin", "appFile", "{}").data);
        assertEquals(host.activity.getApplicationInfo().sourceDir, file.getString("path"));
    }

    @Test
    public void anAdmittedLinkIsTakenOnce() {
        host.event("intent", "genx://watch/abc");
        assertTrue(host.lines.contains("script window.dispatchEvent(new Event('native-incoming-link'))"));
        assertEquals("resolve {\"link\":\"genx://watch/abc\"}", host.call("SharePlugin", "takeIncomingLink", "{}").toString());
        assertEquals("resolve {\"link\":null}", host.call("SharePlugin", "takeIncomingLink", "{}").toString());
        host.event("intent", "https://elsewhere.example/genx-streamer/watch");
        assertEquals("resolve {\"link\":null}", host.call("SharePlugin", "takeIncomingLink", "{}").toString());
    }

    @Test
    public void incomingLinksAreTrimmedAndPrefixChecked() {
        IncomingLink links = IncomingLink.INSTANCE;
        assertEquals("GENX://Watch/1", links.admit("  GENX://Watch/1\n"));
        assertEquals("https://pages.example/genx-streamer/watch?v=1", links.admit("https://pages.example/genx-streamer/watch?v=1"));
        assertNull(links.admit("genx://watch/a b"));
        assertNull(links.admit("genx://watch/\u0000"));
        assertNull(links.admit("genx://watch/" + "x".repeat(IncomingLink.MAX)));
        assertNull(links.admit("genx://open/1"));
        assertNull(links.admit(null));
    }

    @Test
    public void theInstalledApkIsReadOnlyAndOnlyAtItsPath() throws Exception {
        File apk = new File(host.activity.getApplicationInfo().sourceDir);
        ContentResolver resolver = host.activity.getContentResolver();
        assertEquals("application/vnd.android.package-archive", resolver.getType(APK));
        try (Cursor row = resolver.query(APK, null, null, null, null)) {
            assertTrue(row.moveToFirst());
            assertEquals("GenX-Streamer.apk", row.getString(0));
            assertEquals(apk.length(), row.getLong(1));
        }
        try (InputStream read = resolver.openInputStream(APK)) {
            assertEquals(apk.length(), read.readAllBytes().length);
        }
        assertThrows(SecurityException.class, () -> resolver.openFileDescriptor(APK, "w"));
        assertThrows(FileNotFoundException.class, () -> resolver.openFileDescriptor(Uri.parse("content://com.lantabex.tv.installedapk/other"), "r"));
        host.activity.getApplicationInfo().splitSourceDirs = new String[] {"split.apk"};
        assertThrows(FileNotFoundException.class, () -> resolver.openFileDescriptor(APK, "r"));
        assertEquals("reject share-app-split", host.call("SharePlugin", "shareApp", "{}").toString());
    }
}
