/*
 * Remembers the last playing request and sends the result of ViewingWakePolicy.shouldHold to both
 * callbacks, the window flag first, always with the same value. reconcile repeats that request
 * with new WebView availability, and clear switches both flags off.
 */
package com.lantabex.tv;

import java.util.Objects;

import kotlin.jvm.functions.Function1;

// Applies the wake request to the window flag and the WebView flag.
public final class ViewingWakeOwner {
    private final Function1 windowFlag;
    private final Function1 webViewFlag;
    /**
     * Stores the raw playing request, not the combined result, so reconcile can turn the flags
     * back on once a WebView becomes available.
     */
    private boolean requestedActive;

    public ViewingWakeOwner(Function1 windowFlag, Function1 webViewFlag) {
        this.windowFlag = Objects.requireNonNull(windowFlag);
        this.webViewFlag = Objects.requireNonNull(webViewFlag);
    }

    public final void clear() {
        // Sets requestedActive to false as well, so a later reconcile keeps both flags off.
        request(false, false);
    }

    public final boolean getRequestedActive() { return requestedActive; }

    // Reapplies the last request with the current WebView availability.
    public final void reconcile(boolean webViewAvailable) {
        request(requestedActive, webViewAvailable);
    }

    public final void request(boolean playing, boolean webViewAvailable) {
        requestedActive = playing;
        var active = ViewingWakePolicy.INSTANCE.shouldHold(playing, webViewAvailable);
        windowFlag.invoke(Boolean.valueOf(active));
        webViewFlag.invoke(Boolean.valueOf(active));
    }
}
