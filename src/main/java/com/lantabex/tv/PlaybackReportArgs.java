/*
 * Carries one report string as a Tauri invoke argument, empty until set.
 */
package com.lantabex.tv;

import app.tauri.annotation.InvokeArg;

@InvokeArg
public final class PlaybackReportArgs {
    private String report = "";

    public String getReport() {
        return report;
    }

    public void setReport(String value) {
        report = value;
    }
}
