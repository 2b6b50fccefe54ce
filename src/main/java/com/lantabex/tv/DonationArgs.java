/*
 * Invoke argument carrying the donation target key; it is empty by default, and the setter rejects
 * null.
 */
package com.lantabex.tv;

import app.tauri.annotation.InvokeArg;

@InvokeArg
public final class DonationArgs {
    private String target = "";

    public final String getTarget() {
        return this.target;
    }

    public final void setTarget(String target) {
        target.getClass();
        this.target = target;
    }
}
