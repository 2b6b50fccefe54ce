package unnamed;

import app.tauri.plugin.Invoke;

import com.lantabex.tv.NativeVideoPlugin;

/** Tag 22: runs a NativeVideoPlugin command body on the UI thread, rejecting the call when it throws. */
public final class UiCommandRunnable implements Runnable {
    private final Object action;
    private final Object invoke;

    public UiCommandRunnable(int tag, Object action, Object invoke) {
        this.action = action;
        this.invoke = invoke;
    }

    @Override
    public void run() {
        NativeVideoPlugin.c((d00) action, (Invoke) invoke);
    }
}
