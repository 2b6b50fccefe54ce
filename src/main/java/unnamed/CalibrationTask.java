/*
 * Wraps a call to TrierAutoTune.scheduleCalibration so it can run as a thread body, passing the
 * context and the calibrateNow flag captured at construction.
 */
package unnamed;

import android.content.Context;

import com.lantabex.tv.TrierAutoTune;

/** The body of TrierAutoTune's calibration thread. */
public final class CalibrationTask implements Runnable {
    private final Context context;
    private final boolean calibrateNow;

    public CalibrationTask(Context context, boolean calibrateNow) {
        this.context = context;
        this.calibrateNow = calibrateNow;
    }

    @Override
    public void run() {
        TrierAutoTune.scheduleCalibration(context, calibrateNow);
    }
}
