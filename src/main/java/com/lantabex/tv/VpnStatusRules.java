/*
 * Returns true as soon as any network known to the manager reports the VPN transport. It returns
 * false for a null manager, for no networks, or when no network matches.
 */
package com.lantabex.tv;

import android.net.ConnectivityManager;
import android.net.Network;

import java.util.Objects;

// A VPN is recognised by its transport, not by its interface name.
public final class VpnStatusRules {
    public static final VpnStatusRules INSTANCE = new VpnStatusRules();

    private VpnStatusRules() {}

    public final boolean connected(ConnectivityManager manager) {
        if (manager == null) return false;
        var networks = Objects.requireNonNull(manager.getAllNetworks());
        for (Network network : networks) {
            // Capabilities can be null for a network that has gone away, and such a network is
            // skipped.
            var capabilities = manager.getNetworkCapabilities(network);
            // 4 is NetworkCapabilities.TRANSPORT_VPN.
            if (capabilities != null && capabilities.hasTransport(4)) return true;
        }

        return false;
    }
}
