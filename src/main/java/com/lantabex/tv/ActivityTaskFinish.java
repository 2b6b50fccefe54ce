/*
 * Runs the supplied action on SDK 24 or later, only while the activity is not destroyed, back is
 * allowed and it is not yet finishing. Once a run leaves it finishing, later calls only report the
 * finishing state.
 */
package com.lantabex.tv;

import java.util.function.Supplier;

public final class ActivityTaskFinish {
    private boolean accepted;

    public final boolean request(int sdk, Supplier destroyed, Supplier back, Supplier finishing, Supplier action) {
        destroyed.getClass();
        back.getClass();
        finishing.getClass();
        action.getClass();
        if (accepted) return (Boolean) finishing.get();
        if (sdk < 24 || (Boolean) destroyed.get() || !(Boolean) back.get() || (Boolean) finishing.get()) return false;
        try {
            action.get();
            // Accepted only if the action really left the activity finishing; if not, a later call
            // may run it again.
            accepted = (Boolean) finishing.get();
            return accepted;
        } catch (RuntimeException e) {
            return false;
        }
    }
}
