/*
 * Runs renderer loss and recovery through Host. A renderer-gone event or an observerFailed call
 * retires the WebView and emits rendererLost with a 64-character token. The page must then
 * complete with that token before Reopen is offered. Pressing Reopen starts
 * RendererRelaunchActivity with the old pid; the old process is killed and MainActivity starts
 * again flagged as recovered. RendererRecoveryOwner is also driven directly: one loss at a time,
 * each side settles once, a false side gives Failed, retry keeps the confirmed side, and only
 * Joined allows reopen.
 */
package com.lantabex.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Process;

import com.lantabex.tv.host.Host;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

/** Each RendererRecoveryPlugin job, run as the start runs it, and the relaunch. */
@RunWith(RobolectricTestRunner.class)
public class RendererRecoveryPluginTest {
    private Host host;

    @Before
    public void start() {
        host = Host.start();
    }

    /**
     * The token is read from the first rendererLost event line, parsing the JSON that starts at
     * its first '{'.
     */
    private String lostToken() throws Exception {
        for (String line : host.lines) {
            if (line.startsWith("event RendererRecoveryPlugin rendererLost ")) {
                return new JSONObject(line.substring(line.indexOf('{'))).getString("token");
            }
        }
        return null;
    }

    @Test
    public void aLostRendererIsRetiredReportedAndReopened() throws Exception {
        assertEquals("resolve {\"schemaVersion\":1,\"recoveredRenderer\":false}", host.call("RendererRecoveryPlugin", "bootstrap", "{}").toString());
        assertTrue(host.call("RendererRecoveryPlugin", "registerListener", "{\"event\":\"rendererLost\",\"handler\":7}").resolved);
        // Before any loss, every token is stale.
        assertEquals("reject renderer-recovery-stale", host.call("RendererRecoveryPlugin", "complete", "{\"token\":\"\",\"joined\":true}").toString());
        // Active viewing keeps the screen on; the loss must clear that on the retired view.
        assertTrue(host.call("ViewingPlugin", "setViewingActive", "{\"enabled\":true}").resolved);
        host.event("renderer-gone", "");
        assertTrue(host.lines.contains("renderer-gone handled true"));
        String token = lostToken();
        assertEquals(64, token.length());
        assertNull("the lost view left the window", host.webView.getParent());
        assertFalse("the lost view no longer keeps the screen on", host.webView.getKeepScreenOn());
        // During a loss, observerFailed returns the existing token instead of starting a second
        // loss.
        assertEquals(token, new JSONObject(host.call("RendererRecoveryPlugin", "observerFailed", "{}").data).getString("token"));
        assertEquals("reject renderer-recovery-stale", host.call("RendererRecoveryPlugin", "complete", "{\"token\":\"other\",\"joined\":true}").toString());
        host.event("press", "Reopen");
        // Pressing before the page completed finds no Reopen button on the dialog shown.
        assertTrue("Reopen shows once both sides joined", host.lines.contains("no button Reopen on a dialog that shows"));
        assertEquals("resolve null", host.call("RendererRecoveryPlugin", "complete", "{\"token\":\"" + token + "\",\"joined\":true}").toString());
        int retired = Process.myPid();
        MainActivity lost = host.activity;
        host.event("press", "Reopen");
        // The first started intent is the relaunch carrying the retired pid, and the second is the
        // new MainActivity.
        assertEquals(retired, host.started.get(0).getIntExtra("retiredPid", 0));
        assertTrue(ShadowProcess.wasKilled(retired));
        // The relaunch saw the old process gone and started MainActivity again, flagged as recovered.
        assertTrue(host.started.get(1).getBooleanExtra("genxRendererRecovered", false));
        assertNotSame(lost, host.activity);
        assertEquals("resolve {\"schemaVersion\":1,\"recoveredRenderer\":true}", host.call("RendererRecoveryPlugin", "bootstrap", "{}").toString());
    }

    @Test
    public void aFailedObserverCountsAsALoss() throws Exception {
        String token = new JSONObject(host.call("RendererRecoveryPlugin", "observerFailed", "{}").data).getString("token");
        assertEquals(64, token.length());
        assertNull(host.webView.getParent());
    }

    @Test
    public void theRelaunchRefusesItsOwnProcess() {
        // Given its own pid, the relaunch starts nothing and shows a dialog.
        RendererRelaunchActivity own = Robolectric.buildActivity(RendererRelaunchActivity.class,
                new Intent().putExtra("retiredPid", Process.myPid())).setup().get();
        assertNull(shadowOf(own).getNextStartedActivity());
        assertTrue("its own pid is refused", ShadowAlertDialog.getLatestDialog().isShowing());
    }

    @Test
    public void recoveryJoinsOnlyWhenBothSidesConfirm() {
        RendererRecoveryOwner owner = new RendererRecoveryOwner();
        // reopen is refused until a loss has joined.
        assertFalse(owner.reopen());
        assertTrue(owner.lost());
        assertFalse("one loss at a time", owner.lost());
        assertTrue(owner.retirementSettled(true));
        assertFalse("each side reports once", owner.retirementSettled(true));
        // The native side reporting false ends in Failed even though retirement was confirmed.
        assertTrue(owner.nativeSettled(false));
        assertEquals(RendererRecoveryOwner.Phase.Failed, owner.getPhase());
        assertTrue(owner.retry());
        assertTrue("the confirmed side is kept", owner.getRetirementConfirmed());
        // After retry only the native side has to settle again, and doing so joins.
        assertTrue(owner.nativeSettled(true));
        assertEquals(RendererRecoveryOwner.Phase.Joined, owner.getPhase());
        assertTrue(owner.reopen());
        // A failed launch leaves the phase at Joined.
        owner.launchFailed();
        assertEquals(RendererRecoveryOwner.Phase.Joined, owner.getPhase());
    }
}
