/*
 * Supplies a millisecond clock as a Kotlin Function0; the tag fixed at construction picks the
 * source on every call.
 */
package unnamed;

import com.lantabex.tv.NativeBufferControl;
import com.lantabex.tv.NativeTransferMeter;

import kotlin.jvm.functions.Function0;

/** Milliseconds since boot: NativeBufferControl's clock (tag 2) or NativeTransferMeter's (tag 3). */
public final class DefaultClock implements Function0 {
    private final int tag;

    public DefaultClock(int tag) {
        this.tag = tag;
    }

    @Override
    public Object invoke() {
        // Any tag other than 2 reads NativeTransferMeter's clock, not only tag 3.
        return tag == 2 ? NativeBufferControl.clockNow() : NativeTransferMeter.clockNow();
    }
}
