/*
 * Exposes three Tauri commands to the web layer: one reports the app's no-backup directory, and
 * two seal or open a Base64 page against a binding string using ScanManifestCipher. Sealing and
 * opening share run, which checks sizes on the calling thread, then hands decoding, the cipher
 * call and re-encoding to ManifestCryptoWorker and replies from that task. Every outcome is
 * resolved, never rejected, as a map with schemaVersion 1 and either a result or a failure code,
 * so callers branch on which key is present. onDestroy shuts the worker down.
 */
package com.lantabex.tv;

import android.app.Activity;
import android.content.Context;
import android.util.Base64;

import app.tauri.annotation.Command;
import app.tauri.annotation.TauriPlugin;
import app.tauri.plugin.Invoke;
import app.tauri.plugin.Plugin;

import java.util.Arrays;

import kotlin.Unit;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Pair;

@TauriPlugin
public final class ScanManifestProtectorPlugin extends Plugin {
    private final Context vaultContext;
    private final ScanManifestCipher cipher;
    private final ManifestCryptoWorker worker;

    public ScanManifestProtectorPlugin(Activity activity) {
        super(activity);
        vaultContext = activity.getApplicationContext();
        cipher = new ScanManifestCipher(new AndroidScanManifestKeys());
        worker = new ManifestCryptoWorker();
    }

    @Command
    public final void getNoBackupDirectory(Invoke invoke) {
        try {
            // The canonical path resolves symlinks and relative parts; any exception, including an
            // IOException from it, becomes the account-vault-path-unavailable code.
            invoke.resolveObject(MapsKt.mapOf(new Pair("schemaVersion", 1), new Pair("path",
                    vaultContext.getNoBackupFilesDir().getCanonicalPath())));
        } catch (Exception error) {
            invoke.resolveObject(MapsKt.mapOf(new Pair("schemaVersion", 1), new Pair("code",
                    "account-vault-path-unavailable")));
        }
    }

    @Command
    public final void sealManifestPage(Invoke invoke) {
        ManifestSealArgs args;
        try {
            // A malformed argument object gets the Invalid code rather than a rejection, keeping
            // the reply shape uniform.
            args = invoke.parseArgs(ManifestSealArgs.class);
        } catch (Exception error) {
            reply(invoke, ManifestProtectionFailure.Invalid);
            return;
        }
        run(invoke, args.getBinding(), args.getPlaintext(), true);
    }

    @Command
    public final void openManifestPage(Invoke invoke) {
        ManifestOpenArgs args;
        try {
            args = invoke.parseArgs(ManifestOpenArgs.class);
        } catch (Exception error) {
            reply(invoke, ManifestProtectionFailure.Invalid);
            return;
        }
        run(invoke, args.getBinding(), args.getCiphertext(), false);
    }

    @Override
    public void onDestroy() {
        worker.shutdown();
    }

    private void run(Invoke invoke, String binding, String payload, boolean seal) {
        // Cap on decoded bytes: 1048576 (1 MiB) of plaintext when sealing, while opening allows 93
        // more bytes of ciphertext.
        int maxBytes = seal ? 1048576 : 1048669;
        // Refuses oversize input before any work is queued. The payload bound is the Base64 length
        // of maxBytes bytes: for sealing, (1048576 + 2) / 3 = 349526 groups times 4 = 1398104
        // characters. The binding must be non-empty and at most 131072 characters.
        if (binding.isEmpty() || binding.length() > 128 * 1024
                || payload.length() > ((maxBytes + 2) / 3) * 4) {
            reply(invoke, ManifestProtectionFailure.Invalid);
            return;
        }
        // Exactly one reply goes out per call: from the task if it was queued, otherwise Busy
        // below.
        boolean queued = worker.execute(() -> {
            byte[] input = null, output = null;
            ManifestProtectionFailure fail = null;
            String encoded = null;
            try {
                input = decode(payload, maxBytes);
                // Failures carry their own code through ManifestProtectionException; any other
                // exception maps to Platform.
                output = seal ? cipher.seal(binding, input) : cipher.open(binding, input);
                encoded = Base64.encodeToString(output, Base64.NO_WRAP);
            } catch (ManifestProtectionException error) {
                fail = error.getFailure();
            } catch (Exception error) {
                fail = ManifestProtectionFailure.Platform;
            } finally {
                // The plaintext and ciphertext byte arrays are zeroed on every path, after encoded
                // has been built from output.
                if (input != null) Arrays.fill(input, (byte) 0);
                if (output != null) Arrays.fill(output, (byte) 0);
            }
            if (fail != null) {
                // Only the operation name and failure code are logged, not the payload.
                ScanManifestLog.INSTANCE.failed(seal ? "seal page" : "open page", fail.getCode(), null);
            }
            if (fail != null) reply(invoke, fail);
            else invoke.resolveObject(MapsKt.mapOf(new Pair("schemaVersion", 1), new Pair("payload", encoded)));
            return Unit.INSTANCE;
        });
        if (!queued) {
            ScanManifestLog.INSTANCE.failed(seal ? "seal page" : "open page",
                    ManifestProtectionFailure.Busy.getCode(), null);
            reply(invoke, ManifestProtectionFailure.Busy);
        }
    }

    private byte[] decode(String payload, int maxBytes) throws ManifestProtectionException {
        // Repeats the length bound so the decoder never sees more text than maxBytes bytes can
        // encode to.
        if (payload.length() > ((maxBytes + 2) / 3) * 4) throw new ManifestProtectionException(ManifestProtectionFailure.Invalid);
        byte[] decoded;
        try {
            decoded = Base64.decode(payload, Base64.NO_WRAP);
        } catch (IllegalArgumentException error) {
            throw new ManifestProtectionException(ManifestProtectionFailure.Invalid);
        }
        // Re-encoding must reproduce the payload exactly, so unpadded or otherwise non-canonical
        // Base64 is refused even when it decodes; the decoded bytes are zeroed before throwing.
        if (decoded.length > maxBytes || !Intrinsics.areEqual(Base64.encodeToString(decoded, Base64.NO_WRAP), payload)) {
            Arrays.fill(decoded, (byte) 0);
            throw new ManifestProtectionException(ManifestProtectionFailure.Invalid);
        }
        return decoded;
    }

    private void reply(Invoke invoke, ManifestProtectionFailure failure) {
        invoke.resolveObject(MapsKt.mapOf(new Pair("schemaVersion", 1), new Pair("code", failure.getCode())));
    }
}
