package unnamed;

import app.tauri.plugin.Invoke;

import com.lantabex.tv.NativeVideoArgs;
import com.lantabex.tv.NativeVideoPlugin;

/** A NativeVideoPlugin command body, run by onUi: the tag picks the handler. */
public final class NativeVideoCommand implements d00 {
    private final NativeVideoPlugin plugin;
    private final Invoke invoke;
    private final NativeVideoArgs args;
    private final int tag;

    public NativeVideoCommand(NativeVideoPlugin plugin, Invoke invoke, NativeVideoArgs args, int tag) {
        this.plugin = plugin;
        this.invoke = invoke;
        this.args = args;
        this.tag = tag;
    }

    /** open */
    public NativeVideoCommand(NativeVideoPlugin plugin, NativeVideoArgs args, Invoke invoke) {
        this(plugin, invoke, args, 2);
    }

    /** close */
    public NativeVideoCommand(NativeVideoArgs args, NativeVideoPlugin plugin, Invoke invoke) {
        this(plugin, invoke, args, 3);
    }

    @Override
    public Object a() {
        switch (tag) {
            case 0:
                return NativeVideoPlugin.d(args, plugin, invoke);
            case 1:
                return NativeVideoPlugin.i(args, plugin, invoke);
            case 2:
                return NativeVideoPlugin.m(args, plugin, invoke);
            case 3:
                return NativeVideoPlugin.j(args, plugin, invoke);
            case 4:
                return NativeVideoPlugin.l(args, plugin, invoke);
            case 5:
                return NativeVideoPlugin.r(args, plugin, invoke);
            case 6:
                return NativeVideoPlugin.h(args, plugin, invoke);
            case 7:
                return NativeVideoPlugin.g(args, plugin, invoke);
            case 8:
                return NativeVideoPlugin.f(args, plugin, invoke);
            case 9:
                return NativeVideoPlugin.e(args, plugin, invoke);
            case 10:
                return NativeVideoPlugin.q(args, plugin, invoke);
            default:
                return NativeVideoPlugin.t(args, plugin, invoke);
        }
    }
}
