/*
 * Waits for a retired app process to disappear before launching a fresh MainActivity flagged as
 * recovered. While the activity is in the foreground it probes the retired PID with signal 0 every
 * 40 ms, up to 5 seconds from the first resume. A missing or own PID, an unexpected OS error, a
 * failed launch or an expired deadline sets blocked and shows a refusal dialog, whose Retry
 * restarts the wait with a new deadline. Pausing stops the polling, and resuming continues it.
 */
package com.lantabex.tv;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.system.ErrnoException;
import android.system.Os;
import android.system.OsConstants;
import android.widget.TextView;

/**
 * Reopen surface that launches a fresh MainActivity, flagged as a recovered renderer, only after the retired
 * process is observed gone. A missing or own retired PID, an OS error, a failed launch, or a process still
 * alive when the allowance expires refuses the reopen with a retry/close dialog.
 */
public final class RendererRelaunchActivity extends Activity {
    /**
     * With polls every 40 ms, the 5000 ms allowance gives about 125 probes.
     */
    private static final long ALLOWANCE_MS = 5_000;
    private static final long POLL_MS = 40;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * A single shared Runnable lets removeCallbacks cancel whichever poll is pending.
     */
    private final Runnable check = () -> inspectRetiredProcess();
    private int retiredPid;
    private boolean launched;
    private boolean foreground;
    private boolean blocked;
    /**
     * A deadline of 0 tells onResume that no wait has started yet.
     */
    private long deadline;
    private AlertDialog refusal;

    private void inspectRetiredProcess() {
        if (!foreground || blocked || isFinishing() || isDestroyed() || launched) return;
        try {
            // Signal 0 only probes whether the retired process still exists.
            Os.kill(retiredPid, 0);
        } catch (ErrnoException exception) {
            // ESRCH means no such process, so the retired process is gone. Any other errno refuses
            // rather than guessing.
            if (exception.errno != OsConstants.ESRCH) {
                refuse();
                return;
            }
            try {
                // launched is set before starting the activity so no further probe launches twice.
                // It is cleared on failure so Retry can launch again.
                launched = true;
                startActivity(new Intent(this, MainActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    .putExtra("genxRendererRecovered", true));
                finishAndRemoveTask();
            } catch (RuntimeException exception2) {
                launched = false;
                refuse();
            }
            return;
        }
        // No exception means the process still exists, so polling continues until the deadline
        // passes.
        if (SystemClock.elapsedRealtime() >= deadline) refuse();
        else handler.postDelayed(check, POLL_MS);
    }

    private void beginWait() {
        // Retry comes back through here, so the PID is checked again before a new deadline is set.
        if (retiredPid <= 0 || retiredPid == Process.myPid()) { refuse(); return; }
        blocked = false;
        deadline = SystemClock.elapsedRealtime() + ALLOWANCE_MS;
        inspectRetiredProcess();
    }

    private void refuse() {
        // blocked stops both polling and onResume from restarting the wait until Retry clears it.
        blocked = true;
        handler.removeCallbacks(check);
        // Any earlier refusal is dismissed so only one refusal dialog is ever open.
        if (refusal != null) refusal.dismiss();
        refusal = new AlertDialog.Builder(this)
            .setTitle("Reopen not ready")
            .setMessage("The previous app process has not been confirmed closed. Retry or close this screen.")
            .setCancelable(false)
            .setPositiveButton("Retry", (dialog, which) -> beginWait())
            .setNegativeButton("Close", (dialog, which) -> finishAndRemoveTask())
            .create();
        refusal.show();
    }

    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);
        retiredPid = getIntent().getIntExtra("retiredPid", 0);
        // An invalid PID refuses before any content is set, and onResume then finds blocked and
        // does nothing.
        if (retiredPid <= 0 || retiredPid == Process.myPid()) { refuse(); return; }
        TextView text = new TextView(this);
        text.setText("Waiting for the previous screen to close…");
        text.setTextSize(20);
        text.setPadding(32, 32, 32, 32);
        setContentView(text);
    }

    @Override
    public void onResume() {
        super.onResume();
        foreground = true;
        if (!blocked) {
            // Later resumes keep the original deadline, and elapsedRealtime keeps counting while
            // paused: after 3 s in the background, only about 2 s remain.
            if (deadline == 0) beginWait();
            else inspectRetiredProcess();
        }
    }

    @Override
    public void onPause() {
        // Polling stops while this activity is not in the foreground. inspectRetiredProcess also
        // checks this flag.
        foreground = false;
        handler.removeCallbacks(check);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(check);
        if (refusal != null) refusal.dismiss();
        refusal = null;
        super.onDestroy();
        // Once finishing, after a launch or Close, this activity's own process is killed after
        // super.onDestroy returns.
        if (isFinishing()) Process.killProcess(Process.myPid());
    }
}
