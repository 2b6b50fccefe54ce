// Host side under Robolectric: plays the parts of Android and of the Tauri core around the app.
// It starts MainActivity on a television, registers the @TauriPlugin classes with PluginManager and
// loads them into the activity's WebView as the Rust core does, runs commands as the front end would,
// hands the app the host's and the user's events, starts the activities the app starts, and reports
// each answer, plugin event, ipc message, evaluated script, toast and activity started elsewhere.
package com.lantabex.tv.host;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.speech.RecognitionService;
import android.speech.SpeechRecognizer;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebView;
import android.widget.Button;

import app.tauri.plugin.Plugin;
import app.tauri.plugin.PluginManager;

import com.lantabex.tv.AppUpdatePlugin;
import com.lantabex.tv.MainActivity;
import com.lantabex.tv.NativeVideoPlugin;
import com.lantabex.tv.RendererRecoveryPlugin;
import com.lantabex.tv.RendererRelaunchActivity;
import com.lantabex.tv.Rust;
import com.lantabex.tv.RustWebView;
import com.lantabex.tv.ScanManifestProtectorPlugin;
import com.lantabex.tv.SharePlugin;
import com.lantabex.tv.TvRemotePlugin;
import com.lantabex.tv.ViewingPlugin;
import com.lantabex.tv.VpnStatusPlugin;
import com.lantabex.tv.WebPagePlugin;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowSpeechRecognizer;

import static org.robolectric.Shadows.shadowOf;

public final class Host {
    /** The plugins the Rust core registers, under their class names. */
    public static final List<Class<? extends Plugin>> PLUGINS = List.of(
            NativeVideoPlugin.class, WebPagePlugin.class, ViewingPlugin.class, TvRemotePlugin.class,
            ScanManifestProtectorPlugin.class, AppUpdatePlugin.class, SharePlugin.class, VpnStatusPlugin.class,
            RendererRecoveryPlugin.class);

    /** One answer to a command. */
    public static final class Answer {
        public final boolean resolved;
        public final String data;

        Answer(boolean resolved, String data) {
            this.resolved = resolved;
            this.data = data;
        }

        @Override
        public String toString() {
            return (resolved ? "resolve " : "reject ") + data;
        }
    }

    private static volatile Consumer<String> sink = line -> { };
    /** Every line reported since the start: answers, events, ipc messages and scripts. */
    public final List<String> lines = new ArrayList<>();
    /** Every activity the app asked to start, in order. */
    public final List<Intent> started = new ArrayList<>();
    // The MainActivity of the app's current main process; a relaunch replaces it.
    public ActivityController<MainActivity> controller;
    public MainActivity activity;
    public RustWebView webView;
    private int mainPid;
    private boolean paused;
    // Dialogs shown before the current main process started belong to processes that are gone.
    private int dialogsFrom;
    private ActivityController<RendererRelaunchActivity> relaunch;
    private int relaunchPid;
    private ShadowActivity.PermissionsRequest answeredPermissions;
    private long pumped = System.nanoTime();
    // TV remote: the stand-in TV, when the standin.tv setting names its address.
    public final StandInTv tv;
    // A website, when the standin.site setting names a folder to serve.
    public final HttpsSite site;

    private Host(Intent launch, Consumer<String> out) {
        sink = line -> {
            synchronized (lines) {
                lines.add(line);
            }
            out.accept(line);
        };
        PluginManager.INSTANCE.setEventSink((plugin, event, handler, data) -> report("event " + plugin + " " + event + " " + data));
        Rust.setCore((webViewId, url, message) -> report("ipc " + webViewId + " " + url + " " + message));
        // TV remote: the keystore that Robolectric lacks, and the stand-in TV with its check-in server.
        AndroidKeyStoreStandIn.install();
        tv = StandInTv.start();
        // The device has a speech recognition service.
        ComponentName speech = new ComponentName("com.android.speech", "com.android.speech.RecognitionService");
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packages.addServiceIfNotPresent(speech);
        packages.addIntentFilterForService(speech, new IntentFilter(RecognitionService.SERVICE_INTERFACE));
        // It has an app that takes shared text and files.
        ComponentName share = new ComponentName("com.android.share", "com.android.share.Receive");
        packages.addActivityIfNotPresent(share);
        IntentFilter send = new IntentFilter(Intent.ACTION_SEND);
        send.addCategory(Intent.CATEGORY_DEFAULT);
        try {
            send.addDataType("*/*");
        } catch (IntentFilter.MalformedMimeTypeException e) {
            throw new IllegalStateException(e);
        }
        packages.addIntentFilterForActivity(share, send);
        // The device is a television.
        RuntimeEnvironment.setQualifiers("+television");
        packages.setSystemFeature(PackageManager.FEATURE_LEANBACK, true);
        site = HttpsSite.fromSetting();
        // The page's own process, which Robolectric can't start, runs here.
        WebProcess.start();
        launch(launch);
    }

    /**
     * Starts MainActivity in a new main process and plays the Tauri core's part: the plugins are
     * registered and loaded into its WebView. Then its window gets focus.
     */
    private void launch(Intent intent) {
        mainPid = ProcessSignals.start();
        paused = false;
        dialogsFrom = ShadowDialog.getShownDialogs().size();
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        activity = controller.get();
        webView = (RustWebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        for (Class<? extends Plugin> type : PLUGINS) {
            try {
                Plugin plugin = type.getConstructor(Activity.class).newInstance(activity);
                PluginManager.INSTANCE.load(webView, type.getSimpleName(), plugin);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot load " + type.getSimpleName(), e);
            }
        }
        pump();
        report("started " + activity.getClass().getSimpleName() + " with " + PLUGINS.size() + " plugins");
        controller.windowFocusChanged(true);
        pump();
    }

    /** Starts the app with its launcher intent; every reported line also goes to out. */
    public static Host start(Consumer<String> out) {
        return new Host(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), out);
    }

    public static Host start() {
        return start(line -> { });
    }

    static void report(String line) {
        sink.accept(line);
    }

    /** Runs a command as the front end would and waits up to the timeout for its answer. */
    public Answer call(String plugin, String command, String args, long timeoutMs) {
        Answer[] answer = new Answer[1];
        PluginManager.INSTANCE.runCommand(plugin, command, args, (resolved, data) -> {
            Answer given = new Answer(resolved, data);
            synchronized (answer) {
                answer[0] = given;
            }
            report(given.toString());
        });
        pump();
        long deadline = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < deadline) {
            synchronized (answer) {
                if (answer[0] != null) return answer[0];
            }
            pause(5);
        }
        pump();
        synchronized (answer) {
            return answer[0];
        }
    }

    public Answer call(String plugin, String command, String args) {
        return call(plugin, command, args, 10_000);
    }

    /** Lets the given time pass on the main looper and for the app's other threads. */
    public void pause(long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            pump();
            try {
                Thread.sleep(Math.min(5, Math.max(0, end - System.currentTimeMillis())));
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        } while (System.currentTimeMillis() < end);
        pump();
    }

    /** Runs what is due on the main looper, its clock following real time, and answers permission prompts. */
    private void pump() {
        long now = System.nanoTime();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofNanos(Math.max(0, now - pumped)));
        pumped = now;
        // TV remote: NSD reports the stand-in TV to the app's discovery and resolve listeners.
        if (tv != null) tv.announce(activity);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request != null && request != answeredPermissions) {
            // The user allows what the app asks for.
            answeredPermissions = request;
            shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
            int[] granted = new int[request.requestedPermissions.length];
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
            shadowOf(Looper.getMainLooper()).idle();
        }
        for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) start(intent);
        if (relaunch != null && relaunch.get().isFinishing()) {
            // A finished relaunch activity is destroyed in its own process.
            ShadowProcess.setPid(relaunchPid);
            relaunch.pause().stop().destroy();
            relaunch = null;
            ShadowProcess.setPid(mainPid);
        }
    }

    /**
     * Starts an activity the app asked for: its own are created and run, RendererRelaunchActivity
     * in a process of its own; any other is reported.
     */
    private void start(Intent intent) {
        started.add(intent);
        String name = intent.getComponent() != null ? intent.getComponent().getClassName() : "";
        if (name.equals(MainActivity.class.getName())) {
            launch(intent);
        } else if (name.equals(RendererRelaunchActivity.class.getName())) {
            relaunchPid = ProcessSignals.start();
            relaunch = Robolectric.buildActivity(RendererRelaunchActivity.class, intent).setup();
        } else if (!PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) {
            // Android's permission prompt is answered above; any other activity is reported.
            report("activity " + intent.getAction() + " " + intent.getDataString() + " " + intent.getType());
        }
    }

    /** The user presses the button with that label on the dialog that shows. */
    private void press(String label) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int index = shown.size() - 1; index >= dialogsFrom; index--) {
            Dialog dialog = shown.get(index);
            if (!dialog.isShowing()) continue;
            for (int which : new int[] {AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL}) {
                Button button = dialog instanceof AlertDialog ? ((AlertDialog) dialog).getButton(which) : null;
                if (button != null && button.isShown() && button.isEnabled() && label.equals(button.getText().toString())) {
                    button.performClick();
                    return;
                }
            }
            break;
        }
        report("no button " + label + " on a dialog that shows");
    }

    /** The activity ends: it is paused and stopped, unless it already is, then destroyed. */
    public void end() {
        if (!paused) controller.pause().stop();
        controller.destroy();
        pump();
    }

    /**
     * A host event: a VIEW intent, the Back key, the activity going to the background and back, a
     * renderer loss, a speech result, a dialog button pressed, the system bars shown again, a
     * download the open page's engine offers.
     */
    public void event(String name, String argument) {
        switch (name) {
            case "intent":
                controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(argument)));
                break;
            case "back":
                activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                break;
            case "pause":
                controller.pause().stop();
                paused = true;
                break;
            case "resume":
                controller.restart().resume();
                paused = false;
                break;
            case "renderer-gone":
                boolean kept = webView.getWebViewClient().onRenderProcessGone(webView, new RenderProcessGoneDetail() {
                    @Override
                    public boolean didCrash() {
                        return true;
                    }

                    @Override
                    public int rendererPriorityAtExit() {
                        return 0;
                    }
                });
                report("renderer-gone handled " + kept);
                break;
            case "speech":
                SpeechRecognizer recognizer = ShadowSpeechRecognizer.getLatestSpeechRecognizer();
                if (recognizer == null) {
                    report("no speech recognizer listening");
                    break;
                }
                Bundle results = new Bundle();
                results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(List.of(argument)));
                ((ShadowSpeechRecognizer) org.robolectric.shadow.api.Shadow.extract(recognizer)).triggerOnResults(results);
                break;
            case "press":
                press(argument);
                break;
            case "bars":
                // The system shows the bars and reports it through the decor's system UI visibility.
                View decor = activity.getWindow().getDecorView();
                int visibility = decor.getSystemUiVisibility() & ~(View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
                decor.setSystemUiVisibility(visibility);
                decor.dispatchSystemUiVisibilityChanged(visibility);
                break;
            case "download":
                // The engine offers the download to the page WebView's listener; the page's own
                // address is the referer.
                WebView page = WebProcess.page();
                if (page == null) {
                    report("no page open to offer a download");
                    break;
                }
                String[] download = argument.split("\\s+", 2);
                shadowOf(page).getDownloadListener().onDownloadStart(download[0], page.getSettings().getUserAgentString(), null,
                        download.length > 1 ? download[1] : null, -1);
                break;
            default:
                report("unknown host event: !" + name);
        }
        pump();
    }

    /** One input line: {@code <PluginClass> <command> [<json args>]}, or {@code !<event> [<argument>]}. */
    public void line(String line, long timeoutMs) {
        String text = line.trim();
        if (text.isEmpty()) return;
        String[] parts = text.split("\\s+", 3);
        if (text.startsWith("!")) {
            String[] event = text.substring(1).split("\\s+", 2);
            event(event[0], event.length > 1 ? event[1] : "");
        } else if (parts.length < 2) {
            report("error: expected <PluginClass> <command> [<json args>], got: " + text);
        } else if (call(parts[0], parts[1], parts.length > 2 ? parts[2] : "{}", timeoutMs) == null) {
            report("waiting: " + parts[0] + " " + parts[1] + " has not answered yet");
        }
    }
}
