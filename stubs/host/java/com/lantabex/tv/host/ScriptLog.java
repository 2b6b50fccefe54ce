// Host side under Robolectric: a WebView shadow that also reports each script the app evaluates
// into a WebView, so the start can print it, and that sets the frame its layout gives the WebView
// through the WebView's own access, as its engine does; Robolectric's engine leaves it 0x0.
package com.lantabex.tv.host;

import android.webkit.ValueCallback;
import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;

@Implements(WebView.class)
public class ScriptLog extends ShadowWebView {
    @RealObject
    private WebView view;

    @Implementation
    @Override
    protected void evaluateJavascript(String script, ValueCallback<String> callback) {
        super.evaluateJavascript(script, callback);
        Host.report("script " + script.replace('\n', ' '));
    }

    @Implementation
    protected boolean setFrame(int left, int top, int right, int bottom) {
        return view.new PrivateAccess().super_setFrame(left, top, right, bottom);
    }
}
