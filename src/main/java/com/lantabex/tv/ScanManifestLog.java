package com.lantabex.tv;

import android.util.Log;

/**
 * Bounded, non-sensitive logger for the scan-manifest cipher.
 *
 * Failures are diagnosed by operation + status code only — never key material, never a page id, never base64/plaintext,
 * never the manifest.
 *
 */
public final class ScanManifestLog {

    private ScanManifestLog() {
    }

    /**
     * Record a cipher failure. The code is a stable status; of the cause only its class name is logged.
     */
    public void failed(String operation, String status, Throwable cause) {
        // Swallowing errors keeps a logging fault from replacing the exception the caller throws
        // next.
        try {
            // Only the cause's class name is logged, never its message, so failure details cannot
            // leak; a null cause adds nothing.
            final String tail = cause != null 
                    ? " (" + cause.getClass().getName() + ")"
                    : "";

            Log.w(TAG, operation + " failed: " + status + tail);
        } catch (Throwable ignored) {
            // Logging is best-effort, never fatal.
        }
    }

    public static final ScanManifestLog INSTANCE = new ScanManifestLog();

    private static final String TAG = "GenXManifest";
}
