package unnamed;

import com.lantabex.tv.NativeVideoPlugin;

/** Tag 0: NativeVideoPlugin's release hook for the plugin. Tag 4: the value itself (the first link of an error chain). */
public final class ValueTask implements d00 {
    private final int tag;
    private final Object value;

    public ValueTask(int tag, Object value) {
        this.tag = tag;
        this.value = value;
    }

    @Override
    public Object a() {
        return tag == 0 ? NativeVideoPlugin.k((NativeVideoPlugin) value) : value;
    }
}
