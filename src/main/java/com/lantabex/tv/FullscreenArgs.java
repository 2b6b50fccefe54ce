/*
 * Invoke argument holding a single enabled flag, which is false unless the caller sets it.
 */
package com.lantabex.tv;

import app.tauri.annotation.InvokeArg;

@InvokeArg
public final class FullscreenArgs {
    private boolean enabled;

    public final boolean getEnabled() {
        return this.enabled;
    }

    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
