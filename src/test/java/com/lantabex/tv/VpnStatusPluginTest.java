package com.lantabex.tv;

import static org.junit.Assert.assertEquals;

import com.lantabex.tv.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VpnStatusPluginTest {
    @Test
    public void statusReportsNoVpn() {
        Host host = Host.start();
        assertEquals("resolve {\"connected\":false}", host.call("VpnStatusPlugin", "status", "{}").toString());
    }
}
