/*
 * Exposes postMessage to the page in a WebView as a JavaScript interface. Each non-null message is
 * passed to Rust.ipc together with the view's id and the client's current URL, and null messages
 * are dropped.
 */
package com.lantabex.tv;

import android.webkit.JavascriptInterface;

public final class Ipc {
    private final RustWebView webView;
    private final RustWebViewClient webViewClient;

    public Ipc(final RustWebView webView, final RustWebViewClient webViewClient) {
        webView.getClass();
        webViewClient.getClass();
        this.webView = webView;
        this.webViewClient = webViewClient;
    }

    public final RustWebView getWebView() {
        return webView;
    }

    public final RustWebViewClient getWebViewClient() {
        return webViewClient;
    }

    @JavascriptInterface
    public final void postMessage(final String s) {
        if (s != null) {
            Rust.ipc(webView.getWebViewId(), webViewClient.getCurrentUrl(), s);
        }
    }
}
