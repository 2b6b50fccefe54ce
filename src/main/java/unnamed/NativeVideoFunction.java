package unnamed;

import com.lantabex.tv.NativeVideoPlugin;
import com.lantabex.tv.NativeVideoPlayerListener;

import kotlin.jvm.functions.Function1;

/** Tag 0: whether a decoder is software-only. Tag 1: the next link of an error chain (its cause). */
public final class NativeVideoFunction implements Function1 {
    private final int tag;

    public NativeVideoFunction(int tag) {
        this.tag = tag;
    }

    @Override
    public Object invoke(Object value) {
        return tag == 0 ? (Object) NativeVideoPlugin.isEnabledTrackLambda((MediaCodecInfo) value) : NativeVideoPlayerListener.causeLambda((Throwable) value);
    }
}
