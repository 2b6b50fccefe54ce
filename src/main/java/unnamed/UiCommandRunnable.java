package unnamed;

import app.tauri.plugin.Invoke;

import com.lantabex.tv.NativeVideoPlugin;

import kotlin.jvm.functions.Function0;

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
        NativeVideoPlugin.onUiLambda((Function0) action, (Invoke) invoke);
    }
}
