package unnamed;

import android.os.Build;
import android.webkit.WebView;

/** Gives this process's WebViews their own data folder ("_web"); throws if WebView is already in use here. */
public final class ProcessSetup {
    private ProcessSetup() {
    }

    public static void prepare() {
        if (Build.VERSION.SDK_INT >= 28) WebView.setDataDirectorySuffix("web");
    }
}
