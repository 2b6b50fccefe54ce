/*
 * Holds the arguments of a speech command; an omitted field defaults to an empty request id, the
 * en-US language, or cloud use disallowed.
 */
package com.lantabex.tv;

import app.tauri.annotation.InvokeArg;

@InvokeArg
public final class SpeechArgs {
    private String requestId = "";
    private String language = "en-US";
    private boolean allowCloud;

    public final String getRequestId() {
        return requestId;
    }

    public final void setRequestId(String value) {
        requestId = value;
    }

    public final String getLanguage() {
        return language;
    }

    public final void setLanguage(String value) {
        language = value;
    }

    public final boolean getAllowCloud() {
        return allowCloud;
    }

    public final void setAllowCloud(boolean value) {
        allowCloud = value;
    }
}
