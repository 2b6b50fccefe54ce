/*
 * Drives each ViewingPlugin command through a Host started fresh for every test. It checks both
 * the JSON a call resolves with and the side effects the host records in its lines list or leaves
 * on the activity's window. Commands enter through host.call, and Android happenings such as
 * pause, resume, Back, system bars or recognized speech enter through host.event. Scripts run in
 * the page are read back from recorded lines that begin with "script ". Within a test the order
 * matters: speech must be permitted before it starts, and a Back token must be acknowledged before
 * the wait runs out.
 */
package com.lantabex.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.WindowManager;

import com.lantabex.tv.host.Host;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;

/** Each ViewingPlugin job, run as the start runs it. */
@RunWith(RobolectricTestRunner.class)
public class ViewingPluginTest {
    /**
     * Replaced before every test, so no state carries from one test to the next.
     */
    private Host host;

    @Before
    public void start() {
        host = Host.start();
    }

    /**
     * Fails with the command name and the answer's text when the call was rejected. It returns
     * null when the answer carries no data, so commands that resolve empty can be checked with
     * assertNull.
     */
    private JSONObject resolved(String command, String args) throws Exception {
        Host.Answer answer = host.call("ViewingPlugin", command, args);
        assertTrue(command + ": " + answer, answer.resolved);
        return answer.data == null ? null : new JSONObject(answer.data);
    }

    /**
     * Scans every recorded line and keeps the latest that starts with "script ", or null when none
     * does.
     */
    private String lastScript() {
        String last = null;
        for (String line : host.lines) if (line.startsWith("script ")) last = line;
        return last;
    }

    @Test
    public void setViewingActiveKeepsTheScreenOnWhileInTheForeground() throws Exception {
        JSONObject on = resolved("setViewingActive", "{\"enabled\":true}");
        assertTrue(on.getBoolean("requestedActive") && on.getBoolean("foreground"));
        assertTrue(on.getBoolean("windowKeepScreenOn") && on.getBoolean("webViewKeepScreenOn"));
        // A pause drops FLAG_KEEP_SCREEN_ON even though the request stays on; the diagnostics
        // after resume show it held again.
        host.event("pause", "");
        assertEquals(0, host.activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        host.event("resume", "");
        JSONObject wake = resolved("getViewingWakeDiagnostics", "{}");
        assertTrue(wake.getBoolean("requestedActive") && wake.getBoolean("windowKeepScreenOn"));
        assertEquals("webview", wake.getJSONArray("nodes").getJSONObject(0).getString("path"));
        // Turning the request off clears the window flag in the same answer.
        assertFalse(resolved("setViewingActive", "{\"enabled\":false}").getBoolean("windowKeepScreenOn"));
    }

    @Test
    public void setFullscreenHidesTheSystemBarsUntilTheyShowAgain() throws Exception {
        assertNull(resolved("setFullscreen", "{\"enabled\":true}"));
        int flags = host.activity.getWindow().getDecorView().getSystemUiVisibility();
        assertTrue((flags & android.view.View.SYSTEM_UI_FLAG_FULLSCREEN) != 0);
        // The bars showing again is what ends fullscreen, and the page hears of it through a
        // window event.
        host.event("bars", "");
        assertEquals("script window.dispatchEvent(new Event('native-fullscreen-exited'))", lastScript());
    }

    @Test
    public void lifecycleEventsCarryAGrowingSequence() {
        host.event("pause", "");
        // The background event carries sequence 2 and the foreground event sequence 3, so one
        // number is already used before the first pause and each lifecycle event takes the next.
        assertTrue(lastScript().contains("native-app-background") && lastScript().contains("sequence=2;"));
        host.event("resume", "");
        assertTrue(lastScript().contains("native-app-foreground") && lastScript().contains("sequence=3;"));
    }

    @Test
    public void speechRunsFromPermissionToResult() throws Exception {
        JSONObject capabilities = resolved("speechCapabilities", "{}");
        assertTrue(capabilities.getBoolean("serviceAvailable"));
        assertFalse(capabilities.getBoolean("permissionGranted"));
        // A rejected call still carries its reject code in data, so host.call is used directly
        // where a refusal is expected.
        assertEquals("speech-permission-required", host.call("ViewingPlugin", "speechStart", "{\"requestId\":\"r1\"}").data);
        assertTrue(resolved("speechPermission", "{\"requestId\":\"r1\"}").getBoolean("granted"));
        // The null from the timed call shows speechStart has not answered yet. Its answer comes
        // later, when speech is heard, as the last "resolve " line.
        assertNull(host.call("ViewingPlugin", "speechStart", "{\"requestId\":\"r1\"}", 200));
        assertNull(resolved("speechEnd", "{\"requestId\":\"r1\"}"));
        host.event("speech", " hello there ");
        // The final recorded line is "resolve " followed by the result JSON; the heard text
        // arrives with its spaces trimmed.
        JSONObject heard = new JSONObject(host.lines.get(host.lines.size() - 1).substring("resolve ".length()));
        assertEquals("hello there", heard.getString("text"));
        assertEquals("android-on-device", heard.getString("provider"));
    }

    @Test
    public void speechCancelAndShutdownEndTheSession() throws Exception {
        resolved("speechPermission", "{\"requestId\":\"r1\"}");
        assertNull(host.call("ViewingPlugin", "speechStart", "{\"requestId\":\"r1\"}", 200));
        // speechEnd from a requestId other than the one that started the session is refused.
        assertEquals("speech-owner-mismatch", host.call("ViewingPlugin", "speechEnd", "{\"requestId\":\"r2\"}").data);
        assertNull(resolved("speechCancel", "{\"requestId\":\"r1\"}"));
        // Cancelling rejects the pending speechStart with speech-canceled.
        assertTrue(host.lines.contains("reject speech-canceled"));
        // A requestId containing a space is refused as invalid before any owner check.
        assertEquals("speech-invalid-request", host.call("ViewingPlugin", "speechCancel", "{\"requestId\":\"bad id\"}").data);
        assertNull(resolved("speechShutdown", "{}"));
        // After shutdown, a new start is refused and permission reports not granted.
        assertEquals("application-closing", host.call("ViewingPlugin", "speechStart", "{\"requestId\":\"r3\"}").data);
        assertFalse(resolved("speechPermission", "{\"requestId\":\"r3\"}").getBoolean("granted"));
    }

    @Test
    public void backIsOfferedToThePageAndAcknowledged() throws Exception {
        host.event("back", "");
        // The first Back is offered to the page with token back-1; acknowledging it keeps the
        // activity alive past the 1500 ms wait.
        assertTrue(lastScript().contains("native-back-requested") && lastScript().contains("requestId:'back-1'"));
        assertNull(resolved("acknowledgeBack", "{\"requestId\":\"back-1\"}"));
        host.pause(1500);
        assertFalse(host.activity.isFinishing());
        // This second Back gets a new token that nobody answers, so after the wait Back finishes
        // the activity.
        host.event("back", "");
        host.pause(1500);
        assertTrue("an unanswered token lets Back finish the activity", host.activity.isFinishing());
    }

    @Test
    public void deviceCapabilitiesAndDonation() throws Exception {
        JSONObject device = resolved("deviceCapabilities", "{}");
        assertTrue(device.getBoolean("isTelevision"));
        assertFalse(device.getBoolean("nativeEmbeddedPlayback"));
        assertEquals("github", resolved("openDonation", "{\"target\":\"github\"}").getString("target"));
        // The last line records the started activity as action, URI and type, with no type set
        // here.
        assertEquals("activity android.intent.action.VIEW https://github.com/sponsors/sample-dev null", host.lines.get(host.lines.size() - 1));
        // A target that is not recognized is refused.
        assertEquals("donation-target-refused", host.call("ViewingPlugin", "openDonation", "{\"target\":\"x\"}").data);
    }

    @Test
    public void discoveryIsLeasedToAtMostFourOwners() throws Exception {
        // Four leases fill every slot, so a fifth owner is busy until one of the four ends its
        // lease.
        for (String owner : new String[] {"a", "b", "c", "d"}) resolved("setDiscovery", "{\"enabled\":true,\"leaseId\":\"" + owner + "\"}");
        assertEquals("cast-discovery-busy", host.call("ViewingPlugin", "setDiscovery", "{\"enabled\":true,\"leaseId\":\"e\"}").data);
        resolved("setDiscovery", "{\"enabled\":false,\"leaseId\":\"a\"}");
        resolved("setDiscovery", "{\"enabled\":true,\"leaseId\":\"e\"}");
        // A request with no leaseId is refused with the permission error, not the busy one.
        assertEquals("cast-discovery-permission-unavailable", host.call("ViewingPlugin", "setDiscovery", "{\"enabled\":true}").data);
    }

    @Test
    public void finishOwnedTaskAndEndProcess() throws Exception {
        JSONObject finished = resolved("finishOwnedTask", "{}");
        assertTrue(finished.getBoolean("activityFinishing"));
        // endProcess does not answer within 200 ms. ShadowProcess then records the kill of this
        // process's own pid.
        assertNull(host.call("ViewingPlugin", "endProcess", "{}", 200));
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }
}
