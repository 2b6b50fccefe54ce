// Stand-in for the wry glue that Tauri generates into the app package: the app WebView's client.
// It remembers the page address for ipc and hands a renderer loss to RendererRecoveryBridge.
package com.lantabex.tv;

import android.graphics.Bitmap;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class RustWebViewClient extends WebViewClient {
    private volatile String currentUrl = "";

    public String getCurrentUrl() {
        return currentUrl;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        currentUrl = url;
    }

    /** True keeps the app alive: the loss was the bound view's and its handler ran. */
    @Override
    public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
        return RendererRecoveryBridge.INSTANCE.gone(view);
    }
}
