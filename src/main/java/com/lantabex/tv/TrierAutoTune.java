/*
 * Sets up the native MPEG video library once per process and, when the device needs it, runs a
 * single calibration on a low-priority daemon thread. configure passes a work directory under the
 * app's files dir, a device description and a fixed policy to native code. schedule calls
 * configure, then asks NativeVideoRules whether the native decoder is needed given how many
 * platform MPEG-2 decoders exist, and if so starts a thread with CalibrationTask. That thread
 * sleeps, then calibrateIfIdle checks the native profile, a one-day retry window kept in shared
 * preferences, and battery and thermal state before feeding three bundled clips to native
 * calibrate. Failures in configure and the background run are logged, not thrown.
 */
package com.lantabex.tv;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.BatteryManager;
import android.os.Build;
import android.os.PowerManager;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.io.CloseableKt;
import unnamed.CalibrationTask;
import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import unnamed.Failure;
import unnamed.MediaCodecUtil;

public final class TrierAutoTune {
  public static final TrierAutoTune INSTANCE = new TrierAutoTune();

  private static final String TAG = "TrierAutoTune";
  private static final String PREFS = "trier-autotune";
  private static final String LAST_ATTEMPT = "lastAttemptMs";
  /**
   * 24 * 60 * 60,000 = 86,400,000 ms, one day: the least gap between recorded attempts unless the
   * retry check is skipped.
   */
  private static final long RETRY_MS = 24 * 60 * 60_000L;
  /**
   * Delay before a normal run; a "now" run waits only 5 seconds.
   */
  private static final long START_DELAY_MS = 90_000L;
  /**
   * Time budget in seconds handed to native calibrate.
   */
  private static final int BUDGET_SECONDS = 120;
  private static final String POLICY = "balanced";
  /**
   * These two flags make configure and schedule act once per process; compareAndSet lets only the
   * first caller through even when threads race.
   */
  private static final AtomicBoolean configured = new AtomicBoolean();
  private static final AtomicBoolean scheduled = new AtomicBoolean();

  private TrierAutoTune() {
  }

  public final void configure(Context context) {
    // The flag is set before the native call, so a configure that fails is not tried again.
    if (!configured.compareAndSet(false, true)) return;
    File work = new File(context.getApplicationContext().getFilesDir(), "trier");
    work.mkdirs();
    String device = "Android " + Build.VERSION.RELEASE + " (SDK " + Build.VERSION.SDK_INT + ")";
    Object outcome;
    try {
      // The result is wrapped as Unit or Failure, so any Throwable, including an
      // UnsatisfiedLinkError when the native method is not bound, is only logged.
      TrierMpegVideoNative.INSTANCE.configure(work.getPath(), device, POLICY);
      outcome = Unit.INSTANCE;
    } catch (Throwable e) {
      outcome = new Failure(e);
    }
    Throwable err = outcome instanceof Failure ? ((Failure) outcome).exception : null;
    if (err != null) Log.w(TAG, "configure failed", err);
  }

  public final void schedule(Context context) {
    Context app = context.getApplicationContext();
    configure(app);
    // The flag is set before deciding, so a later call never re-checks, even if the first found
    // calibration unneeded.
    if (!scheduled.compareAndSet(false, true)) return;
    Object needed;
    try {
      needed = NativeVideoRules.INSTANCE.needsTrierMpegVideo(
        MediaCodecUtil.getDecoderInfos("video/mpeg2", false, false).size()
      );
    } catch (Throwable e) {
      needed = new Failure(e);
    }
    Boolean needsTrier = (Boolean) (needed instanceof Failure ? Boolean.FALSE : needed);
    if (!needsTrier) return;
    // A "now" value shortens the start delay to 5 seconds and skips only the one-day retry check;
    // the battery and thermal checks still apply.
    boolean now = Intrinsics.areEqual(debugProperty("debug.genx.trier.calibrate"), "now");
    Thread thread = new Thread(new CalibrationTask(app, now), "trier-autotune");
    // Daemon, so this thread does not keep the process alive.
    thread.setDaemon(true);
    thread.start();
  }

  // Body of the calibration thread started by schedule.
  public static void scheduleCalibration(Context context, boolean calibrateNow) {
    calibrateInBackground(calibrateNow, context);
  }

  private final void calibrateIfIdle(Context context, boolean ignoreGuards) throws IOException,
    IllegalAccessException, InvocationTargetException {
    // A complete profile returns before the attempt time is written, so it costs no retry window.
    if (!TrierMpegVideoNative.INSTANCE.needsCalibration()) {
      Log.i(TAG, "profile complete; no calibration needed");
      return;
    }
    SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    // 0 when never attempted, so the first difference is huge and passes the one-day check.
    long last = prefs.getLong(LAST_ATTEMPT, 0L);
    // If the clock moved backwards, the difference is negative and counts as recent.
    if (!ignoreGuards && System.currentTimeMillis() - last < RETRY_MS) {
      Log.i(TAG, "calibration tried within the last day; waiting");
      return;
    }
    Object batteryService = context.getSystemService(Context.BATTERY_SERVICE);
    BatteryManager battery = batteryService instanceof BatteryManager ? (BatteryManager) batteryService : null;
    // -1 when no BatteryManager is available; the check below treats -1 as unknown, not low.
    int percent = battery != null ? battery.getIntProperty(4) : -1;
    boolean charging = battery != null && battery.isCharging();
    int thermal = 0;
    // getCurrentThermalStatus exists only from API 29; older devices count as status 0.
    if (Build.VERSION.SDK_INT >= 29) {
      Object powerService = context.getSystemService(Context.POWER_SERVICE);
      PowerManager pm = powerService instanceof PowerManager ? (PowerManager) powerService : null;
      thermal = pm != null ? pm.getCurrentThermalStatus() : 0;
    }
    String reason = "app, " + (charging ? "charging" : "battery") + ' ' + percent + "%, thermal status " + thermal;
    // Deferred when on battery with a known level under 50, or thermal status above 1. Example:
    // 40% not charging defers; 10% charging proceeds; -1 not charging proceeds.
    if (
      (!charging && percent >= 0 && percent < 50) ||
        (thermal > 1)) {
      Log.i(TAG, "calibration deferred: " + reason);
      return;
    }
    // The attempt is recorded before running, so a calibration that crashes or is killed still
    // waits a day before the next try.
    prefs.edit().putLong(LAST_ATTEMPT, System.currentTimeMillis()).apply();
    Log.i(TAG, "calibration starting: " + reason);
    // Each clip is read fully into memory before the call.
    String result = TrierMpegVideoNative.INSTANCE.calibrate(
      readCalibrationAsset(context, "sd"), readCalibrationAsset(context, "hd720"),
      readCalibrationAsset(context, "hd1080i"), BUDGET_SECONDS, reason
    );
    // Newlines become " | " so the multi-line result logs on one line.
    Log.i(TAG, "calibration finished: " + StringsKt.replace(result, "\n", " | ", false));
  }

  private static final byte[] readCalibrationAsset(Context context, String name) throws IOException,
    IllegalAccessException, InvocationTargetException {
    // A missing asset throws IOException here, which reaches calibrateInBackground and is logged.
    InputStream input = context.getAssets().open("trier-calibration/" + name + ".m2v");
    byte[] bytes;
    try {
      // available() is only a size hint; capacity is at least 8192 and the stream grows as needed.
      ByteArrayOutputStream output = new ByteArrayOutputStream(Math.max(8192, input.available()));
      byte[] chunk = new byte[8192];
      for (int read = input.read(chunk); read >= 0; read = input.read(chunk)) {
        output.write(chunk, 0, read);
      }
      bytes = output.toByteArray();
    } catch (Throwable e) {
      // closeFinally closes the stream and attaches any close failure as suppressed before the
      // original error is rethrown.
      CloseableKt.closeFinally(input, e);
      throw e;
    }
    CloseableKt.closeFinally(input, null);
    return bytes;
  }

  /**
   * Reads a system property by reflection on android.os.SystemProperties; returns null when the
   * lookup fails or the value is empty.
   */
  private final String debugProperty(String name) {
    String str = null;
    Object value;
    try {
      value = (String) Class.forName("android.os.SystemProperties").getMethod("get", String.class)
        .invoke(null, name);
    } catch (Throwable e) {
      value = new Failure(e);
    }
    String str2 = (String) (value instanceof Failure ? null : value);
    if (str2 != null && str2.length() > 0) {
      str = str2;
    }
    return str;
  }

  private static final void calibrateInBackground(boolean calibrateNow, Context context) {
    // 19 is the lowest scheduling priority, keeping calibration behind playback and UI work.
    android.os.Process.setThreadPriority(19);
    TrierAutoTune tune = INSTANCE;
    Object outcome;
    try {
      // An interrupt during the sleep lands in the catch below and is logged.
      Thread.sleep(calibrateNow ? 5_000L : START_DELAY_MS);
      tune.calibrateIfIdle(context, calibrateNow);
      outcome = Unit.INSTANCE;
    } catch (Throwable e) {
      outcome = new Failure(e);
    }
    Throwable failure = outcome instanceof Failure ? ((Failure) outcome).exception : null;
    if (failure != null) Log.w(TAG, "calibration failed", failure);
  }
}
