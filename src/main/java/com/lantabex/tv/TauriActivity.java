/*
 * Base activity that forwards create, new-intent, restart, destroy and configuration events to the
 * shared PluginManager, each after the superclass has handled it.
 */
package com.lantabex.tv;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import app.tauri.plugin.PluginManager;

public abstract class TauriActivity extends WryActivity {
    private boolean handleBackNavigation;

    public final PluginManager getPluginManager() {
        return PluginManager.INSTANCE;
    }

    @Override
    public boolean getHandleBackNavigation() {
        return handleBackNavigation;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        PluginManager manager = PluginManager.INSTANCE;
        // Plugins are told about the activity only after the superclass has built it.
        manager.onActivityCreate(this);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Forwarded after super so the activity has taken the intent before plugins react to it.
        PluginManager.INSTANCE.onNewIntent(intent);
    }

    @Override
    public void onRestart() {
        super.onRestart();

        PluginManager.INSTANCE.onRestart(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        PluginManager.INSTANCE.onDestroy(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        PluginManager.INSTANCE.onConfigurationChanged(newConfig);
    }
}
