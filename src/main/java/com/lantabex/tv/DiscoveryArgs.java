/*
 * Invoke arguments: an enabled flag that defaults to false, and a lease id that defaults to empty,
 * whose setter rejects null.
 */
package com.lantabex.tv;

import app.tauri.annotation.InvokeArg;

@InvokeArg
public final class DiscoveryArgs {
    private boolean enabled;
    private String leaseId = "";

    public final boolean getEnabled() {
        return this.enabled;
    }

    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public final String getLeaseId() {
        return this.leaseId;
    }

    public final void setLeaseId(String leaseId) {
        leaseId.getClass();
        this.leaseId = leaseId;
    }
}
