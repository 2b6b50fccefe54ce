/*
 * Checks that VpnStatusPlugin's status resolves connected false with no networks, and true once
 * the shadow ConnectivityManager holds any network whose capabilities include TRANSPORT_VPN. The
 * rules object also answers false for null capabilities.
 */
package com.lantabex.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

import com.lantabex.tv.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkCapabilities;

@RunWith(RobolectricTestRunner.class)
public class VpnStatusPluginTest {
    @Test
    public void statusFollowsAnyVpnNetwork() {
        Host host = Host.start();
        assertEquals("resolve {\"connected\":false}", host.call("VpnStatusPlugin", "status", "{}").toString());
        ConnectivityManager manager = host.activity.getSystemService(ConnectivityManager.class);
        Network vpn = ShadowNetwork.newInstance(77);
        // The network is added with no info and gets its capabilities separately, since the VPN
        // transport on those capabilities is what status is expected to follow.
        shadowOf(manager).addNetwork(vpn, null);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_VPN);
        shadowOf(manager).setNetworkCapabilities(vpn, capabilities);
        assertEquals("resolve {\"connected\":true}", host.call("VpnStatusPlugin", "status", "{}").toString());
        assertFalse(VpnStatusRules.INSTANCE.connected(null));
    }
}
