/*
 * Bundles the plugin, the pending Invoke and the parsed arguments so that onUi can run a command
 * body later. invoke dispatches on the tag to one of twelve static NativeVideoPlugin lambdas, and
 * each gets the same three values in the order args, plugin, invoke. The fields are final, so one
 * instance always runs the same handler.
 */
package unnamed;

import app.tauri.plugin.Invoke;

import com.lantabex.tv.NativeVideoArgs;
import com.lantabex.tv.NativeVideoPlugin;

import kotlin.jvm.functions.Function0;

/** A NativeVideoPlugin command body, run by onUi: the tag picks the handler. */
public final class NativeVideoCommand implements Function0 {
    private final NativeVideoPlugin plugin;
    private final Invoke invoke;
    private final NativeVideoArgs args;
    private final int tag;

    /**
     * The general constructor; callers pass the tag that names the handler, 0 to 10, or any other
     * value for volume.
     */
    public NativeVideoCommand(NativeVideoPlugin plugin, Invoke invoke, NativeVideoArgs args, int tag) {
        this.plugin = plugin;
        this.invoke = invoke;
        this.args = args;
        this.tag = tag;
    }

    /** open */
    public NativeVideoCommand(NativeVideoPlugin plugin, NativeVideoArgs args, Invoke invoke) {
        // Fixes tag 2, the open handler.
        this(plugin, invoke, args, 2);
    }

    /** close */
    public NativeVideoCommand(NativeVideoArgs args, NativeVideoPlugin plugin, Invoke invoke) {
        // Fixes tag 3, the close handler; the two shorthand constructors differ only in parameter
        // order, so swapping the first two arguments at a call site picks the other handler.
        this(plugin, invoke, args, 3);
    }

    @Override
    public Object invoke() {
        switch (tag) {
            case 0:
                return NativeVideoPlugin.audioLambda(args, plugin, invoke);
            case 1:
                return NativeVideoPlugin.playLambda(args, plugin, invoke);
            case 2:
                return NativeVideoPlugin.openLambda(args, plugin, invoke);
            case 3:
                return NativeVideoPlugin.closeLambda(args, plugin, invoke);
            case 4:
                return NativeVideoPlugin.bufferLambda(args, plugin, invoke);
            case 5:
                return NativeVideoPlugin.statusLambda(args, plugin, invoke);
            case 6:
                return NativeVideoPlugin.placeLambda(args, plugin, invoke);
            case 7:
                return NativeVideoPlugin.seekLambda(args, plugin, invoke);
            case 8:
                return NativeVideoPlugin.textLambda(args, plugin, invoke);
            case 9:
                return NativeVideoPlugin.pauseLambda(args, plugin, invoke);
            case 10:
                return NativeVideoPlugin.replayLambda(args, plugin, invoke);
            // Every tag outside 0 to 10, negatives included, falls through to volume, so a
            // mistyped tag runs volume rather than failing.
            default:
                return NativeVideoPlugin.volumeLambda(args, plugin, invoke);
        }
    }
}
