/*
 * Runs one of two release steps as a Runnable, with the tag choosing how the stored target is cast
 * and used.
 */
package unnamed;

import com.lantabex.tv.NativeVideoPlugin;

/** Tag 20: stops NativeVideoPlugin's playback. Tag 9: releases the player's analytics collector. */
public final class ReleaseRunnable implements Runnable {
    private final int tag;
    private final Object target;

    public ReleaseRunnable(int tag, Object target) {
        this.tag = tag;
        this.target = target;
    }

    @Override
    public void run() {
        // Any tag other than 20 treats the target as a DefaultAnalyticsCollector, so a target of
        // the wrong type throws ClassCastException.
        if (tag == 20) {
            NativeVideoPlugin.releaseStopLambda((NativeVideoPlugin) target);
        } else {
            ((DefaultAnalyticsCollector) target).releaseInternal();
        }
    }
}
