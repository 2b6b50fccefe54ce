/*
 * Carries a plugin and a pending Invoke so that onUi can later run one of two diagnostics
 * handlers; the tag fixed at construction picks which one.
 */
package unnamed;

import app.tauri.plugin.Invoke;

import com.lantabex.tv.NativeVideoPlugin;

import kotlin.jvm.functions.Function0;

/** NativeVideoPlugin's diagnostics (tag 0) or exportDiagnostics (tag 1) body, run by onUi. */
public final class DiagnosticsCommand implements Function0 {
    private final NativeVideoPlugin plugin;
    private final Invoke invoke;
    private final int tag;

    public DiagnosticsCommand(NativeVideoPlugin plugin, Invoke invoke, int tag) {
        this.plugin = plugin;
        this.invoke = invoke;
        this.tag = tag;
    }

    /**
     * Builds the exportDiagnostics variant by fixing tag 1.
     */
    public DiagnosticsCommand(Invoke invoke, NativeVideoPlugin plugin) {
        this(plugin, invoke, 1);
    }

    @Override
    public Object invoke() {
        // Any tag other than 0, not only 1, runs the export handler.
        return tag == 0 ? NativeVideoPlugin.diagnosticsLambda(invoke, plugin) : NativeVideoPlugin.exportDiagnosticsLambda(invoke, plugin);
    }
}
