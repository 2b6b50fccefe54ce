/*
 * Starts the app through Host and sends commands that PluginManager routes to plugins by name. The
 * test checks a bootstrap line emitted at start, then how unknown plugins, unknown commands,
 * wrongly typed arguments and non-JSON arguments are answered.
 */
package com.lantabex.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lantabex.tv.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Commands reach the plugins through PluginManager and Invoke as the start runs them. */
@RunWith(RobolectricTestRunner.class)
public class PluginManagerTest {
    @Test
    public void commandsRunEndToEndAndFailuresAreReported() {
        Host host = Host.start();
        assertEquals("GenX Streamer", host.activity.getTitle().toString());
        // Waits for the bootstrap command sent during start, up to 5000, before checking its
        // answer.
        host.line("RendererRecoveryPlugin bootstrap", 5000);
        assertTrue(host.lines.contains("resolve {\"schemaVersion\":1,\"recoveredRenderer\":false}"));
        assertEquals("reject unknown plugin: Nope", host.call("Nope", "status", "{}").toString());
        assertEquals("reject unknown command: VpnStatusPlugin.load", host.call("VpnStatusPlugin", "load", "{}").toString());
        // A string where a boolean is expected is rejected with data starting "invalid args".
        assertTrue(host.call("ViewingPlugin", "setFullscreen", "{\"enabled\":\"sometimes\"}").data.startsWith("invalid args"));
        // bootstrap still resolves when its arguments are not JSON at all.
        assertTrue(host.call("RendererRecoveryPlugin", "bootstrap", "not json").resolved);
    }
}
