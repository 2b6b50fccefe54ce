package com.lantabex.tv;

import java.util.Objects;

import app.tauri.annotation.InvokeArg;

// Path of the downloaded APK to install.
@InvokeArg
public final class UpdateInstallArgs {
    /**
     * Starts empty until the invoke supplies it; the setter rejects null.
     */
    private String path = "";

    public final String getPath() { return path; }

    public final void setPath(String path) { this.path = Objects.requireNonNull(path); }
}
