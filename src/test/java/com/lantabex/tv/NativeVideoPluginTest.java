/*
 * Sends each NativeVideoPlugin command through Host as the page would, without any player ever
 * being created. open refuses each source tried, the session commands that need a player answer
 * stale, and close, diagnostics and exportDiagnostics answer anyway.
 */
package com.lantabex.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lantabex.tv.host.Host;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Each NativeVideoPlugin job, run as the start runs it. */
@RunWith(RobolectricTestRunner.class)
public class NativeVideoPluginTest {
    private Host host;

    @Before
    public void start() {
        host = Host.start();
    }

    @Test
    public void openRefusesEverySource() {
        assertEquals("reject native-video-source-refused",
                host.call("NativeVideoPlugin", "open", "{\"url\":\"http://10.0.0.2:8080/media/a\",\"hls\":true,\"session\":1}").toString());
        assertEquals("reject native-video-source-refused",
                host.call("NativeVideoPlugin", "open", "{\"url\":\"http://10.0.0.2:8080/media/a\",\"session\":1,\"bufferMode\":\"x\"}").toString());
    }

    @Test
    public void sessionCommandsWithoutAPlayerAreStale() {
        // Each of these ten commands needs a live player for the session, so each is rejected as
        // stale.
        for (String command : new String[] {"place", "play", "pause", "seek", "replay", "volume", "audio", "text", "buffer", "status"}) {
            assertEquals(command, "reject native-video-stale", host.call("NativeVideoPlugin", command, "{\"session\":1}").toString());
        }
    }

    @Test
    public void closeAndDiagnosticsAnswerWithoutAPlayer() throws Exception {
        // Close succeeds even when there is nothing to close.
        assertEquals("resolve {\"closed\":true}", host.call("NativeVideoPlugin", "close", "{\"session\":1}").toString());
        JSONObject report = new JSONObject(host.call("NativeVideoPlugin", "diagnostics", "{}").data);
        assertFalse(report.getBoolean("native"));
        assertEquals("webview", report.getString("engine"));
        // The report carries the SDK level of this test environment, and the pixel position is
        // unverified without a player.
        assertEquals(35, report.getInt("sdk"));
        assertFalse(report.getBoolean("pixelPositionVerified"));
    }

    @Test
    public void exportDiagnosticsWritesTheReportUpToOneMebibyte() throws Exception {
        // The report arrives as a JSON string nested in the arguments, and the saved file holds
        // its text unchanged.
        Host.Answer saved = host.call("NativeVideoPlugin", "exportDiagnostics", "{\"report\":\"{\\\"frames\\\":3}\"}");
        File file = new File(new JSONObject(saved.data).getString("path"));
        assertTrue(file.getName().startsWith("GenX-playback-diagnostics-") && file.getName().endsWith(".json"));
        assertEquals("{\"frames\":3}", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        // "é" takes two UTF-8 bytes, so 524 289 copies are 1 048 578 bytes, just over the 1 048
        // 576-byte limit.
        String large = "é".repeat(524289);
        assertEquals("reject playback-trace-size", host.call("NativeVideoPlugin", "exportDiagnostics", "{\"report\":\"" + large + "\"}").toString());
    }
}
