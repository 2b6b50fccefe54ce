/*
 * Bridges the web layer to Android sharing, app identity and incoming VIEW links. Share commands
 * parse arguments on the calling thread and build a chooser on the UI thread, refusing when the
 * activity is not in the foreground. Incoming intents arrive through load and onNewIntent: receive
 * either starts a rate-limited background check-in that hashes the installed APK, or stores one
 * admitted link in pending, which the page collects with takeIncomingLink after the
 * native-incoming-link event.
 */
package com.lantabex.tv;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.webkit.WebView;

import app.tauri.annotation.Command;
import app.tauri.annotation.TauriPlugin;
import app.tauri.plugin.Invoke;
import app.tauri.plugin.Plugin;

import java.io.File;
import java.io.FileInputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Pair;

@TauriPlugin
public final class SharePlugin extends Plugin {
    private final Activity activity;
    /**
     * Set while a check-in thread runs, so only one can be in flight.
     */
    private final AtomicBoolean checking = new AtomicBoolean(false);
    private WebView webView;
    private String pending;
    /**
     * Start time of the last accepted check-in; it begins at 0, so the first request always passes
     * the five-second gap.
     */
    private volatile long lastCheck;

    public SharePlugin(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    @Command
    public final void shareText(Invoke invoke) {
        ShareArgs args = invoke.parseArgs(ShareArgs.class);
        activity.runOnUiThread(() -> shareTextOnUi(args, invoke));
    }

    @Command
    public final void appIdentity(Invoke invoke) {
        try {
            PackageManager packages = activity.getPackageManager();
            PackageInfo package_ = packages.getPackageInfo(
                    activity.getPackageName(),
                    AppSigning.INSTANCE.getFlags());
            var info = activity.getApplicationInfo();
            long version = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
                    ? package_.getLongVersionCode()
                    : package_.versionCode;
            Collection signers = AppSigning.INSTANCE.signers(package_);
            List sortedSigners;
            // More than one signer is sorted into natural order so the reported list does not
            // depend on the order the platform returns them in.
            if (signers.size() <= 1) {
                sortedSigners = CollectionsKt.toList(signers);
            } else {
                Comparable[] ordered = (Comparable[]) signers.toArray(new Comparable[0]);
                if (ordered.length > 1) Arrays.sort(ordered);
                sortedSigners = Arrays.asList(ordered);
            }
            // split is true when the app is installed as more than one APK, since splitSourceDirs
            // lists only the extra parts.
            invoke.resolveObject(MapsKt.mapOf(
                    new Pair("versionCode", version),
                    new Pair("signers", sortedSigners),
                    new Pair("debuggable", (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0),
                    new Pair("split", info.splitSourceDirs != null && info.splitSourceDirs.length != 0)));
        } catch (Exception error) {
            invoke.reject("identity-unavailable");
        }
    }

    @Command
    public final void appFile(Invoke invoke) {
        var info = activity.getApplicationInfo();
        // Reports the base APK path with no error handling; callers should check split, since that
        // path alone is not the whole app.
        invoke.resolveObject(MapsKt.mapOf(new Pair("path", info.sourceDir),
                new Pair("split", info.splitSourceDirs != null && info.splitSourceDirs.length != 0)));
    }

    @Command
    public final void shareApp(Invoke invoke) {
        ShareArgs args = invoke.parseArgs(ShareArgs.class);
        // Only the base APK is sent as a single stream, so a split install would share an
        // incomplete app.
        if (activity.getApplicationInfo().splitSourceDirs != null
                && activity.getApplicationInfo().splitSourceDirs.length != 0) {
            invoke.reject("share-app-split");
            return;
        }
        // Clears leftovers in the cache share folder; listFiles returns null when the folder is
        // missing, and failed deletes are ignored.
        File[] stale = new File(activity.getCacheDir(), "share").listFiles();
        if (stale != null) for (File entry : stale) entry.delete();
        activity.runOnUiThread(() -> shareAppOnUi(args, invoke));
    }

    @Command
    public final void takeIncomingLink(Invoke invoke) {
        activity.runOnUiThread(() -> resolvePendingLink(invoke));
    }

    @Override
    public void load(WebView view) {
        webView = view;
        // The launch intent is processed too, so a link that started the activity waits in
        // pending; no event is fired here, leaving the page to ask for it.
        receive(activity.getIntent());
    }

    @Override
    public void onNewIntent(Intent intent) {
        // The event fires only when a link was stored, never for check-ins or refused links.
        if (receive(intent) && webView != null) {
            webView.evaluateJavascript("window.dispatchEvent(new Event('native-incoming-link'))", null);
        }
    }

    private boolean receive(Intent intent) {
        if (!Intrinsics.areEqual(intent == null ? null : intent.getAction(), Intent.ACTION_VIEW)) return false;
        TvCheckIn install = TvCheckIn.INSTANCE;
        String report = install.reply(intent.getDataString());
        if (report != null) {
            // Data is cleared so the same intent is not handled again, and this branch returns
            // false whether or not a check-in starts.
            intent.setData(null);
            String apk = activity.getApplicationInfo().sourceDir;
            // At most one check-in every five seconds, and never two at once.
            long now = System.currentTimeMillis();
            if (install.sameNetwork(report) && checking.compareAndSet(false, true)) {
                // Example: lastCheck 10000 and now 13000 give 3000, so the request is dropped and
                // the flag released; at 15000 the gap is 5000 and it proceeds.
                if (now - lastCheck < 5000) {
                    checking.set(false);
                    return false;
                }
                lastCheck = now;
                Thread thread = new Thread(() -> {
                    try {
                        checkIn(report, apk);
                    } finally {
                        checking.set(false);
                    }
                }, "install-check");
                // Daemon so the thread does not keep the process alive; the finally releases the
                // flag even if checkIn throws.
                thread.setDaemon(true);
                thread.start();
            }
            return false;
        }
        String link = IncomingLink.INSTANCE.admit(intent.getDataString());
        // Cleared whether or not IncomingLink admits it; only the newest admitted link is kept,
        // overwriting any that was not yet collected.
        intent.setData(null);
        if (link == null) return false;
        pending = link;
        return true;
    }

    private void resolvePendingLink(Invoke invoke) {
        String next = pending;
        // Taking clears the slot, so a second call answers with a null link.
        pending = null;
        invoke.resolveObject(Collections.singletonMap("link", next));
    }

    private void checkIn(String first, String file) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            try (FileInputStream input = new FileInputStream(new File(file))) {
                byte[] buffer = new byte[65536];
                // Streams the APK in 64 KiB chunks so the whole file is never held in memory.
                for (int read; (read = input.read(buffer)) >= 0;) digest.update(buffer, 0, read);
            }
            StringBuilder hex = new StringBuilder();
            // Two lowercase hex digits per byte give a 64-character SHA-256 string, which is
            // passed with the first report to TvCheckIn.
            for (byte b : digest.digest()) hex.append(String.format("%02x", b));
            String sha = hex.toString();
            String second = TvCheckIn.INSTANCE.report(first, sha);
            if (second == null) return;
            HttpURLConnection connection = (HttpURLConnection) new URL(second).openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            // Only the response code is awaited, with five-second limits and no redirects; the
            // response body is never read.
            connection.setInstanceFollowRedirects(false);
            try { connection.getResponseCode(); } finally { connection.disconnect(); }
        } catch (Exception deliberate) {
            // Failures are ignored.
        }
    }

    private void shareTextOnUi(ShareArgs args, Invoke invoke) {
        Intent intent = new Intent(Intent.ACTION_SEND)
                .setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, args.getTitle())
                .putExtra(Intent.EXTRA_TEXT, args.getText());
        choose(intent, args.getTitle(), invoke);
    }

    private void shareAppOnUi(ShareArgs args, Invoke invoke) {
        Uri uri = InstalledApkProvider.Companion.uri(activity.getPackageName());
        Intent intent = new Intent(Intent.ACTION_SEND)
                .setType("application/vnd.android.package-archive")
                .putExtra(Intent.EXTRA_STREAM, uri)
                .putExtra(Intent.EXTRA_SUBJECT, args.getTitle())
                .putExtra(Intent.EXTRA_TEXT, args.getText())
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // ClipData carries the read grant through the chooser to whichever app the user picks.
        intent.setClipData(ClipData.newRawUri(args.getTitle(), uri));
        choose(intent, args.getTitle(), invoke);
    }

    private void choose(Intent intent, String title, Invoke invoke) {
        // Checks run in order: background calls are refused before any lookup, then a missing
        // handler, then a launch failure, each with its own code.
        if (!foreground()) {
            invoke.reject("share-background");
            return;
        }
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            invoke.reject("share-no-target");
            return;
        }
        try {
            activity.startActivity(Intent.createChooser(intent, title));
            // shown means the chooser opened, not that anything was shared.
            invoke.resolveObject(Collections.singletonMap("shown", true));
        } catch (RuntimeException error) {
            invoke.reject("share-unavailable");
        }
    }

    private boolean foreground() {
        // Requires the plugin to be hosted by MainActivity; any other activity causes a
        // ClassCastException.
        return ((MainActivity) activity).isViewingForeground();
    }
}
