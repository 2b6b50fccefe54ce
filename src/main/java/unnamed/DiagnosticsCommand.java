package unnamed;

import app.tauri.plugin.Invoke;

import com.lantabex.tv.NativeVideoPlugin;

/** NativeVideoPlugin's diagnostics (tag 0) or exportDiagnostics (tag 1) body, run by onUi. */
public final class DiagnosticsCommand implements d00 {
    private final NativeVideoPlugin plugin;
    private final Invoke invoke;
    private final int tag;

    public DiagnosticsCommand(NativeVideoPlugin plugin, Invoke invoke, int tag) {
        this.plugin = plugin;
        this.invoke = invoke;
        this.tag = tag;
    }

    public DiagnosticsCommand(Invoke invoke, NativeVideoPlugin plugin) {
        this(plugin, invoke, 1);
    }

    @Override
    public Object a() {
        return tag == 0 ? NativeVideoPlugin.a(invoke, plugin) : NativeVideoPlugin.o(invoke, plugin);
    }
}
