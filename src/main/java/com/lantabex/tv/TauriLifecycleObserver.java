package com.lantabex.tv;

import app.tauri.plugin.PluginManager;

import unnamed.LifecycleCallbacks;
import unnamed.LifecycleHost;

public final class TauriLifecycleObserver implements LifecycleCallbacks {
    /**
     * There is a single shared instance. Only resume, pause and stop reach PluginManager; create,
     * start and destroy do nothing.
     */
    public static final TauriLifecycleObserver INSTANCE = new TauriLifecycleObserver();

    private TauriLifecycleObserver() {

    }

    @Override
    public void onCreate(LifecycleHost owner) {

    }

    @Override
    public void onStart(LifecycleHost owner) {

    }

    @Override
    public void onResume(LifecycleHost owner) {
        PluginManager.INSTANCE.onResume();
    }

    @Override
    public void onPause(LifecycleHost owner) {
        PluginManager.INSTANCE.onPause();
    }

    @Override
    public void onStop(LifecycleHost owner) {
        PluginManager.INSTANCE.onStop();
    }

    @Override
    public void onDestroy(LifecycleHost owner) {

    }
}
