/*
 * Offers one Tauri command, status. It gets the ConnectivityManager from the activity, passes it
 * to VpnStatusRules.connected, and resolves the call with an object whose connected field holds
 * the answer. Every call queries again; nothing is cached.
 */
package com.lantabex.tv;

import android.app.Activity;
import android.net.ConnectivityManager;

import java.util.Objects;

import app.tauri.annotation.Command;
import app.tauri.annotation.TauriPlugin;
import app.tauri.plugin.Invoke;
import app.tauri.plugin.JSObject;
import app.tauri.plugin.Plugin;

// VpnStatusPlugin: whether a VPN network is up, checked on each request.
@TauriPlugin
public final class VpnStatusPlugin extends Plugin {
    private final Activity activity;

    public VpnStatusPlugin(Activity activity) {
        super(activity);
        this.activity = Objects.requireNonNull(activity);
    }

    @Command
    public final void status(Invoke invoke) {
        var invoke2 = Objects.requireNonNull(invoke);
        var outcome = new JSObject();
        // getSystemService can return null, and connected treats a null manager as not connected.
        var manager = activity.getSystemService(ConnectivityManager.class);
        outcome.put("connected", VpnStatusRules.INSTANCE.connected(manager));
        invoke2.resolve(outcome);
    }
}
