package unnamed;

import com.lantabex.tv.NativeVideoPlugin;

import kotlin.jvm.functions.Function0;

/** Tag 0: NativeVideoPlugin's release hook for the plugin. Tag 4: the value itself (the first link of an error chain). */
public final class ValueTask implements Function0 {
    private final int tag;
    private final Object value;

    public ValueTask(int tag, Object value) {
        this.tag = tag;
        this.value = value;
    }

    @Override
    public Object invoke() {
        return tag == 0 ? NativeVideoPlugin.releaseLambda((NativeVideoPlugin) value) : value;
    }
}
