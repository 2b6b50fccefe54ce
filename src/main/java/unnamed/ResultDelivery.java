/*
 * Holds up to four untyped values and, when run, passes them to the handler chosen by kind; only
 * kind 2, finishing an app update install, is handled.
 */
package unnamed;

import app.tauri.plugin.Invoke;

import com.lantabex.tv.AppUpdatePlugin;
import com.lantabex.tv.UpdateInstallArgs;

/** Hands a background result to the UI thread; the kind says which. */
public final class ResultDelivery implements Runnable {
    private final Object first;
    private final Object second;
    private final Object third;
    private final Object fourth;
    private final int kind;

    public ResultDelivery(Object first, Object second, Object third, Object fourth, int kind) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        this.kind = kind;
    }

    @Override
    public void run() {
        // The casts expect a String, then the Invoke, the plugin and the install args, an order
        // unlike InstallUpdateTask's; a mismatch throws ClassCastException.
        switch (kind) {
            case 2:
                AppUpdatePlugin.finishInstallUpdate((String) first, (Invoke) second, (AppUpdatePlugin) third, (UpdateInstallArgs) fourth);
                break;
            // Other kinds throw IllegalArgumentException on the thread that runs this.
            default:
                throw new IllegalArgumentException("kind " + kind);
        }
    }
}
