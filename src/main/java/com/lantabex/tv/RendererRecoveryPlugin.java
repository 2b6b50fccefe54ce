/*
 * Coordinates recovery after the WebView renderer is lost. load binds a bridge callback that runs
 * lost, which issues a fresh random token, reports it to "rendererLost" listeners, asks
 * MainActivity to retire the view and shows a non-cancelable status dialog. The web side answers
 * through complete with that token and a joined flag, and only an accepted settlement moves the
 * dialog toward Reopen. The dialog button then either reopens through RendererRelaunchActivity and
 * kills this process, or retries cleanup when the owner reports Failed. complete, observerFailed
 * and registerListener move onto the UI thread before reading the shared phase, token and view.
 */
package com.lantabex.tv;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Process;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;

import app.tauri.annotation.Command;
import app.tauri.annotation.TauriPlugin;
import app.tauri.plugin.Invoke;
import app.tauri.plugin.Plugin;

import java.security.SecureRandom;

import kotlin.Unit;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Pair;

/**
 * Android renderer loss coordinator.
 *
 * <p>The native owner performs every lifecycle transition here. A fresh random token is issued per loss and
 * reported to "rendererLost" listeners, the lost WebView is retired through MainActivity, and a native status
 * dialog is shown. Reopen is offered only once the Joined settlement is accepted; it starts
 * RendererRelaunchActivity and then kills the current process. A failed cleanup offers a retry instead.
 */
@TauriPlugin
public final class RendererRecoveryPlugin extends Plugin {
    private final Activity activity;
    private final RendererRecoveryOwner owner = new RendererRecoveryOwner();
    /**
     * An empty token means no loss has been issued yet; complete and observerFailed both treat it
     * that way.
     */
    private String token = "";
    private WebView view;
    private AlertDialog dialog;

    public RendererRecoveryPlugin(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    /**
     * recoveredRenderer is true only when this activity was started with the extra that
     * RendererRelaunchActivity sets, and false otherwise.
     */
    @Command
    public final void bootstrap(Invoke invoke) {
        invoke.resolveObject(MapsKt.mapOf(new Pair[] {
            new Pair("schemaVersion", 1),
            new Pair("recoveredRenderer", activity.getIntent().getBooleanExtra("genxRendererRecovered", false)),
        }));
    }

    @Command
    public final void complete(Invoke invoke) {
        RendererSettlementArgs args = invoke.parseArgs(RendererSettlementArgs.class);
        activity.runOnUiThread(() -> {
            // Short-circuiting means owner.nativeSettled runs only for the current non-empty
            // token, so a stale or early call rejects without changing owner state; an empty
            // argument matched against an empty token is still refused.
            if (!Intrinsics.areEqual(args.getToken(), token) || token.isEmpty()
                    || !owner.nativeSettled(args.getJoined())) {
                invoke.reject("renderer-recovery-stale");
                return;
            }
            showStatus();
            invoke.resolve();
        });
    }

    @Override
    public void load(WebView webView) {
        // Binding happens only while Alive, so a WebView loaded after a loss is never wired to the
        // bridge.
        if (owner.getPhase() != RendererRecoveryOwner.Phase.Alive) return;
        view = webView;
        RendererRecoveryBridge.INSTANCE.bind(webView, () -> {
            lost(webView);
            return Unit.INSTANCE;
        });
    }

    private void lost(WebView lostView) {
        // owner.lost() is asked only for the currently loaded view, so a callback from any other
        // view has no effect.
        if (view != lostView || !owner.lost()) return;
        // 32 random bytes become 64 lowercase hex characters; for example byte -1 formats as "ff"
        // and byte 10 as "0a".
        byte[] bytes = new byte[32];
        new SecureRandom().nextBytes(bytes);
        StringBuilder builder = new StringBuilder();
        for (byte b : bytes) {
            builder.append(String.format("%02x", b));
        }
        token = builder.toString();
        // Listeners learn the token before retirement starts, and the retirement result reaches
        // the owner before the dialog reads the phase.
        report();
        owner.retirementSettled(((MainActivity) activity).retireRenderer(lostView));
        showStatus();
    }

    @Command
    public final void observerFailed(Invoke invoke) {
        activity.runOnUiThread(() -> {
            WebView loadedWebView = view;
            // A failed web observer is treated as a loss if nothing has been lost yet; otherwise
            // the existing token is returned, and if no loss was ever issued the call rejects.
            if (loadedWebView != null && owner.getPhase() == RendererRecoveryOwner.Phase.Alive) lost(loadedWebView);
            if (token.isEmpty()) invoke.reject("renderer-recovery-unavailable");
            else invoke.resolveObject(MapsKt.mapOf(new Pair[] {
                new Pair("schemaVersion", 1),
                new Pair("token", token),
            }));
        });
    }

    @Override
    @Command
    public void registerListener(Invoke invoke) {
        super.registerListener(invoke);
        // A listener that registers late, while joining, still receives the current token. Phase
        // and token are read on the UI thread, where each loss sets them.
        activity.runOnUiThread(() -> {
            if (owner.getPhase() == RendererRecoveryOwner.Phase.Joining) report();
        });
    }

    private void report() {
        // Nothing fires without a listener; a listener that arrives later during Joining gets the
        // token through registerListener.
        if (hasListener("rendererLost")) triggerObject("rendererLost", MapsKt.mapOf(new Pair[] {
            new Pair("schemaVersion", 1),
            new Pair("token", token),
        }));
    }

    private void reopen() {
        // The retired PID lets the relaunch screen wait for this process to disappear, and the
        // process is killed only after startActivity returns without throwing.
        if (!owner.reopen()) return;
        try {
            activity.startActivity(
                new Intent(activity, RendererRelaunchActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .putExtra("retiredPid", Process.myPid()));
        } catch (RuntimeException exception) {
            owner.launchFailed();
            showStatus();
            return;
        }
        Process.killProcess(Process.myPid());
    }

    private void showStatus() {
        // A finishing or destroyed activity cannot host the dialog, so the status update is
        // dropped.
        if (activity.isFinishing() || activity.isDestroyed()) return;
        boolean joined = owner.getPhase() == RendererRecoveryOwner.Phase.Joined;
        boolean failed = owner.getPhase() == RendererRecoveryOwner.Phase.Failed;
        AlertDialog dialog = this.dialog;
        // The dialog is built once and reused, so every status change only rewrites its message
        // and button.
        if (dialog == null) {
            dialog = new AlertDialog.Builder(activity)
                .setTitle("Viewing screen stopped")
                .setMessage("Closing viewing work. Your saved library will be retained.")
                .setCancelable(false)
                .setPositiveButton("Reopen", null)
                .create();
            this.dialog = dialog;
            // The dialog is shown before getButton is called, because AlertDialog returns no
            // button until it is shown.
            dialog.show();
        }
        if (joined) dialog.setMessage("Your saved library is retained. Reopen the app to continue.");
        else if (failed) dialog.setMessage("Viewing work could not finish closing. Retry cleanup before reopening.");
        else dialog.setMessage("Closing viewing work. Your saved library will be retained.");
        Button button = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        // Focus only when the button becomes usable, so an already focused button is left alone.
        boolean shouldFocus = button.getVisibility() != View.VISIBLE || !button.isEnabled();
        button.setText(failed ? "Retry cleanup" : "Reopen");
        // While closing, the button is hidden and disabled. It is usable only in Joined or Failed.
        button.setVisibility(joined || failed ? View.VISIBLE : View.GONE);
        button.setEnabled(joined || failed);
        if (shouldFocus && button.isEnabled()) {
            Window window = dialog.getWindow();
            View rootView = window != null ? window.getDecorView() : null;
            // Focus is requested only when the dialog window already holds focus.
            if (rootView != null && rootView.hasWindowFocus()) button.requestFocus();
        }
        // Setting the listener directly on the button keeps clicks from dismissing the dialog. It
        // checks the phase at click time: Joined reopens, and an accepted retry repeats only the
        // unconfirmed steps.
        button.setOnClickListener(clicked -> {
            if (owner.getPhase() == RendererRecoveryOwner.Phase.Joined) reopen();
            else if (owner.retry()) {
                if (!owner.getNativeCleanupConfirmed()) report();
                if (!owner.getRetirementConfirmed()) {
                    WebView loadedWebView = view;
                    if (loadedWebView != null) {
                        owner.retirementSettled(((MainActivity) activity).retireRenderer(loadedWebView));
                    }
                }
                showStatus();
            }
        });
    }

    @Override
    public void onDestroy() {
        // The dialog is dismissed and the bridge detached from the view, so neither outlives the
        // activity.
        if (dialog != null) dialog.dismiss();
        dialog = null;
        RendererRecoveryBridge.INSTANCE.detach(view);
        view = null;
    }
}
