package com.lantabex.tv;

// Keep awake only while it is requested and a WebView is available.
public final class ViewingWakePolicy {
    public static final ViewingWakePolicy INSTANCE = new ViewingWakePolicy();

    private ViewingWakePolicy() {}

    public final boolean shouldHold(boolean requestedActive, boolean webViewAvailable) {
        // Without a WebView nothing is held, even while playback is requested.
        return requestedActive && webViewAvailable;
    }
}
