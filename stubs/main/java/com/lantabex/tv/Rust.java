// Stand-in for the wry glue that Tauri generates into the app package: the Rust core's end of the
// page's ipc channel. The real one is a native library; here the host that runs the app sets the
// core that receives the messages.
package com.lantabex.tv;

public final class Rust {
    /** Receives what the page posts through window.ipc. */
    public interface Core {
        void ipc(String webViewId, String url, String message);
    }

    private static volatile Core core = (webViewId, url, message) -> { };

    private Rust() {
    }

    public static void setCore(Core receiver) {
        core = receiver;
    }

    public static void ipc(String webViewId, String url, String message) {
        core.ipc(webViewId, url, message);
    }
}
