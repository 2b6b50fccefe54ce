// Host side under Robolectric: a WebView shadow that also reports each script the app evaluates
// into a WebView, so the start can print it.
package com.lantabex.tv.host;

import android.webkit.ValueCallback;
import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

@Implements(WebView.class)
public class ScriptLog extends ShadowWebView {
    @Implementation
    @Override
    protected void evaluateJavascript(String script, ValueCallback<String> callback) {
        super.evaluateJavascript(script, callback);
        Host.report("script " + script.replace('\n', ' '));
    }
}
