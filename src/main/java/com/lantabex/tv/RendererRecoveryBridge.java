/*
 * Keeps one static WebView-to-handler binding so a renderer-loss signal for that view can run its
 * handler; binding again replaces the pair.
 */
package com.lantabex.tv;

import android.webkit.WebView;

import kotlin.jvm.functions.Function0;

public final class RendererRecoveryBridge {
    private static WebView bound;
    private static Function0 loss;
    public static final RendererRecoveryBridge INSTANCE = new RendererRecoveryBridge();

    private RendererRecoveryBridge() {
    }

    public void bind(WebView webView, Function0 handler) {
        bound = webView;
        loss = handler;
    }

    /**
     * Clears only if the given view still matches, so an older view cannot unbind a newer one.
     */
    public void detach(WebView webView) {
        if (bound == webView) {
            bound = null;
            loss = null;
        }
    }

    /**
     * True only when the view is the bound one and its handler was run.
     */
    public boolean gone(WebView webView) {
        if (bound != webView) {
            return false;
        }
        Function0 handler = loss;
        if (handler == null) {
            return false;
        }
        handler.invoke();
        return true;
    }
}
