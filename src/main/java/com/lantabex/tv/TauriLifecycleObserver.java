/*
 * Singleton observer that passes resume, pause and stop to PluginManager; create, start and
 * destroy are ignored, and TauriActivity forwards create and destroy itself.
 */
package com.lantabex.tv;

import app.tauri.plugin.PluginManager;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

public final class TauriLifecycleObserver implements DefaultLifecycleObserver {
    /**
     * The private constructor keeps this shared instance the only one.
     */
    public static final TauriLifecycleObserver INSTANCE = new TauriLifecycleObserver();

    private TauriLifecycleObserver() {

    }

    @Override
    public void onCreate(LifecycleOwner owner) {

    }

    @Override
    public void onStart(LifecycleOwner owner) {

    }

    @Override
    public void onResume(LifecycleOwner owner) {
        PluginManager.INSTANCE.onResume();
    }

    @Override
    public void onPause(LifecycleOwner owner) {
        PluginManager.INSTANCE.onPause();
    }

    @Override
    public void onStop(LifecycleOwner owner) {
        PluginManager.INSTANCE.onStop();
    }

    @Override
    public void onDestroy(LifecycleOwner owner) {

    }
}
