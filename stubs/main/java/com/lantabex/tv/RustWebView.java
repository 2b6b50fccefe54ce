// Stand-in for the wry glue that Tauri generates into the app package: the app's WebView, known to
// the Rust core by its id.
package com.lantabex.tv;

import android.content.Context;
import android.webkit.WebView;

public class RustWebView extends WebView {
    private final String webViewId;

    public RustWebView(Context context, String webViewId) {
        super(context);
        this.webViewId = webViewId;
    }

    public String getWebViewId() {
        return webViewId;
    }
}
