/*
 * Forwards every layout change of a view to NativeVideoPlugin's static layout handler, passing the
 * stored plugin and all nine callback arguments unchanged.
 */
package unnamed;

import android.view.View;

import com.lantabex.tv.NativeVideoPlugin;

/** Tag 2: NativeVideoPlugin's WebView layout listener. */
public final class WebViewLayoutListener implements View.OnLayoutChangeListener {
    private final Object target;

    /**
     * The tag is ignored; the target must be a NativeVideoPlugin or onLayoutChange throws
     * ClassCastException.
     */
    public WebViewLayoutListener(int tag, Object target) {
        this.target = target;
    }

    @Override
    public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        NativeVideoPlugin.webViewLayoutLambda((NativeVideoPlugin) target, view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom);
    }
}
