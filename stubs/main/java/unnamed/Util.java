// Stand-in for media3's Util.
package unnamed;

import android.os.Build;
import android.os.SystemClock;

/** Long.MIN_VALUE + 1 is the unset time and passes through the conversions. */
public final class Util {
    private static final long UNSET = -9223372036854775807L;
    /** The device, model, maker and SDK, for logs. */
    public static final String DEVICE_DEBUG_INFO = Build.DEVICE + ", " + Build.MODEL + ", " + Build.MANUFACTURER + ", " + Build.VERSION.SDK_INT;

    private Util() {
    }

    /** Milliseconds to microseconds. */
    public static long msToUs(long timeMs) {
        return timeMs == UNSET || timeMs == Long.MIN_VALUE ? timeMs : timeMs * 1000;
    }

    /** Microseconds to milliseconds. */
    public static long usToMs(long timeUs) {
        return timeUs == UNSET || timeUs == Long.MIN_VALUE ? timeUs : timeUs / 1000;
    }

    /** Now in ms since the epoch, from elapsed realtime when the offset to the epoch is known. */
    public static long getNowUnixTimeMs(long elapsedRealtimeEpochOffsetMs) {
        return elapsedRealtimeEpochOffsetMs == UNSET ? System.currentTimeMillis() : SystemClock.elapsedRealtime() + elapsedRealtimeEpochOffsetMs;
    }

    /** The value held within minimum..maximum. */
    public static float constrainValue(float value, float minimum, float maximum) {
        return Math.max(minimum, Math.min(value, maximum));
    }
}
