package com.lantabex.tv;

import static org.junit.Assert.assertEquals;

import com.lantabex.tv.host.Host;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Each ScanManifestProtectorPlugin job, run as the start runs it. */
@RunWith(RobolectricTestRunner.class)
public class ScanManifestProtectorPluginTest {
    private Host host;

    @Before
    public void start() {
        host = Host.start();
    }

    private JSONObject answer(String command, String args) throws Exception {
        return new JSONObject(host.call("ScanManifestProtectorPlugin", command, args).data);
    }

    @Test
    public void noBackupDirectoryIsTheAppsOwn() throws Exception {
        assertEquals(host.activity.getNoBackupFilesDir().getCanonicalPath(), answer("getNoBackupDirectory", "{}").getString("path"));
    }

    @Test
    public void aSealedPageOpensOnlyUnderItsBinding() throws Exception {
        String sealed = answer("sealManifestPage", "{\"binding\":\"account-1\",\"plaintext\":\"aGVsbG8=\"}").getString("payload");
        assertEquals("aGVsbG8=", answer("openManifestPage", "{\"binding\":\"account-1\",\"ciphertext\":\"" + sealed + "\"}").getString("payload"));
        assertEquals("manifest-protection-authentication-failed",
                answer("openManifestPage", "{\"binding\":\"account-2\",\"ciphertext\":\"" + sealed + "\"}").getString("code"));
    }

    @Test
    public void badArgumentsAreInvalid() throws Exception {
        assertEquals("manifest-protection-invalid", answer("sealManifestPage", "{\"binding\":\"a\",\"plaintext\":\"aGVsbG8\"}").getString("code"));
        assertEquals("manifest-protection-invalid", answer("sealManifestPage", "{\"binding\":\"\",\"plaintext\":\"\"}").getString("code"));
        assertEquals("manifest-protection-invalid", answer("openManifestPage", "{\"binding\":[]}").getString("code"));
    }
}
