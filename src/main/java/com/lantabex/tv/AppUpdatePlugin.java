/*
 * Tauri plugin command that checks a downloaded update APK and then hands it to the system
 * installer. installUpdate only parses the arguments and starts a named daemon thread with an
 * InstallUpdateTask. runInstallUpdate resolves the file under the cache directory, then compares
 * package name, version code and signer digests of the installed app and the archive through
 * UpdateRules.refusal. It posts the refusal code, or null, to the UI thread. finishInstallUpdate
 * rejects on a code or when the main activity is not in the foreground; otherwise it opens the APK
 * through the FileProvider.
 */
package com.lantabex.tv;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import app.tauri.annotation.Command;
import app.tauri.annotation.TauriPlugin;
import app.tauri.plugin.Invoke;
import app.tauri.plugin.Plugin;

import java.io.File;
import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.Set;

import kotlin.Pair;
import unnamed.ResultDelivery;
import unnamed.InstallUpdateTask;

import kotlin.collections.MapsKt;

@TauriPlugin
public final class AppUpdatePlugin extends Plugin {
    private final Activity activity;

    public AppUpdatePlugin(Activity activity) {
        super(activity);
        activity.getClass();
        this.activity = activity;
    }

    @Command
    public final void installUpdate(final Invoke invoke) {
        invoke.getClass();
        final UpdateInstallArgs args = invoke.parseArgs(UpdateInstallArgs.class);
        // Daemon thread: the command returns at once, and the thread does not keep the process
        // alive.
        Thread worker = new Thread(new InstallUpdateTask(this, args, invoke, 1));
        worker.setName("genx-update-check");
        worker.setDaemon(true);
        worker.start();
    }

    public static void runInstallUpdate(AppUpdatePlugin plugin, UpdateInstallArgs args, Invoke invoke) {
        String refusal;
        try {
            UpdateRules rules = UpdateRules.INSTANCE;
            File cache = plugin.activity.getCacheDir();
            cache.getClass();
            // A null from ownFile is reported as update-file-missing.
            File target = rules.ownFile(cache, args.getPath());
            if (target == null) {
                refusal = "update-file-missing";
            } else {
                PackageManager manager = plugin.activity.getPackageManager();
                int flags = AppSigning.INSTANCE.getFlags();
                PackageInfo current = manager.getPackageInfo(plugin.activity.getPackageName(), flags);
                PackageInfo archive = manager.getPackageArchiveInfo(target.getPath(), flags);
                String currentPackage = plugin.activity.getPackageName();
                currentPackage.getClass();
                String archivePackage = archive == null ? null : archive.packageName;
                current.getClass();
                long currentCode = plugin.code(current);
                // An archive that cannot be parsed yields no package name, version 0 and an empty
                // signer set, and UpdateRules.refusal then decides.
                long archiveCode = archive == null ? 0L : plugin.code(archive);
                Set<String> currentSigners = plugin.signers(current);
                Set<String> archiveSigners = plugin.signers(archive);
                refusal = rules.refusal(currentPackage, archivePackage, currentCode, archiveCode, currentSigners, archiveSigners);
                if (refusal != null) {
                    // A refused download is removed from the cache; the result of the delete is
                    // ignored.
                    target.delete();
                }
            }
        } catch (Exception e) {
            // Any exception, such as a missing entry for the installed package, maps to one
            // generic code, and the file is kept.
            refusal = "update-install-failed";
        }
        plugin.activity.runOnUiThread(new ResultDelivery(refusal, invoke, plugin, args, 2));
    }

    public static final void finishInstallUpdate(String refusal, Invoke invoke, AppUpdatePlugin plugin, UpdateInstallArgs args) {
        if (refusal != null) {
            invoke.reject(refusal);
            return;
        }
        Activity activity = plugin.activity;
        activity.getClass();
        // The installer is only launched while the main activity is in the foreground.
        if (!((MainActivity) activity).isViewingForeground()) {
            invoke.reject("update-background");
            return;
        }
        try {
            File file = new File(args.getPath()).getCanonicalFile();
            // The authority is the package name plus '.fileprovider'; the read grant lets the
            // installer open the content URI.
            Uri uri = FileProvider.getUriForFile(plugin.activity, plugin.activity.getPackageName() + ".fileprovider", file);
            plugin.activity.startActivity(new Intent(Intent.ACTION_VIEW)
                    .setDataAndType(uri, "application/vnd.android.package-archive")
                    .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION));
            // Success only means the installer screen was opened; the install itself is not
            // confirmed.
            invoke.resolveObject(MapsKt.mapOf(new Pair[]{new Pair("installerOpened", Boolean.TRUE), new Pair("restartRequired", Boolean.FALSE)}));
        } catch (Exception e) {
            // Reached when no activity handles the intent, or when getUriForFile rejects the file.
            invoke.reject("update-no-installer");
        }
    }

    private final long code(PackageInfo info) {
        // On SDK 28 and later the long version code is used; older SDKs read the int versionCode.
        return Build.VERSION.SDK_INT >= 28 ? info.getLongVersionCode() : (long) info.versionCode;
    }

    private final Set<String> signers(PackageInfo info) throws IOException, NoSuchAlgorithmException {
        return AppSigning.INSTANCE.signers(info);
    }
}
