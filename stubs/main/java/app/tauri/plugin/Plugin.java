// Stand-in for Tauri's Android runtime class app.tauri.plugin.Plugin: the base of every plugin,
// with the lifecycle hooks PluginManager calls and the event listeners the front end registers.
package app.tauri.plugin;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import app.tauri.annotation.Command;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class Plugin {
    private final Map<String, List<String>> listeners = new LinkedHashMap<>();

    public Plugin(Activity activity) {
    }

    public void load(WebView webView) {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    /** Arguments: {event, handler}; the handler is the front end's channel id. */
    @Command
    public void registerListener(Invoke invoke) {
        Map<?, ?> args = invoke.parseArgs(Map.class);
        Object event = args.get("event");
        if (!(event instanceof String)) {
            invoke.reject("listener event missing");
            return;
        }
        synchronized (listeners) {
            listeners.computeIfAbsent((String) event, key -> new ArrayList<>()).add(String.valueOf(args.get("handler")));
        }
        invoke.resolve();
    }

    public boolean hasListener(String event) {
        synchronized (listeners) {
            List<String> handlers = listeners.get(event);
            return handlers != null && !handlers.isEmpty();
        }
    }

    /** Sends the data, serialised to JSON, to each handler registered for the event. */
    public void triggerObject(String event, Object data) {
        String json;
        try {
            json = Invoke.JSON.writeValueAsString(data);
        } catch (Exception e) {
            throw new IllegalArgumentException(e.getMessage(), e);
        }
        List<String> handlers;
        synchronized (listeners) {
            handlers = new ArrayList<>(listeners.getOrDefault(event, List.of()));
        }
        for (String handler : handlers) PluginManager.INSTANCE.emit(this, event, handler, json);
    }
}
