/*
 * Runs one background plugin command chosen by kind, holding its arguments as untyped objects that
 * run casts back; only kind 1, installing an app update, is handled.
 */
package unnamed;

import app.tauri.plugin.Invoke;

import com.lantabex.tv.AppUpdatePlugin;
import com.lantabex.tv.UpdateInstallArgs;

/** Background task of a plugin command; the kind says which. */
public final class InstallUpdateTask implements Runnable {
    private final Object first;
    private final Object second;
    private final Object third;
    private final int kind;

    public InstallUpdateTask(Object first, Object second, Object third, int kind) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.kind = kind;
    }

    @Override
    public void run() {
        // The casts expect the plugin, the install args and the Invoke in that order; a mismatch
        // throws ClassCastException when the task runs.
        switch (kind) {
            case 1:
                AppUpdatePlugin.runInstallUpdate((AppUpdatePlugin) first, (UpdateInstallArgs) second, (Invoke) third);
                break;
            // Any other kind throws IllegalArgumentException on the running thread.
            default:
                throw new IllegalArgumentException("kind " + kind);
        }
    }
}
