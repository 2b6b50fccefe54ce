// Stand-in for Tauri's Android runtime class app.tauri.plugin.PluginManager: keeps the plugins the
// Rust core registers, runs their commands and hands them the activity's lifecycle.
package app.tauri.plugin;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.webkit.WebView;

import app.tauri.annotation.Command;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class PluginManager {
    public static final PluginManager INSTANCE = new PluginManager();

    /** The Rust core's end of plugin events. */
    public interface EventSink {
        void event(String plugin, String event, String handler, String data);
    }

    private final Map<String, Plugin> plugins = new LinkedHashMap<>();
    private volatile EventSink events = (plugin, event, handler, data) -> { };

    private PluginManager() {
    }

    public void setEventSink(EventSink sink) {
        events = sink;
    }

    /** Registers a plugin under its name and loads it into the WebView, as the Rust core does. */
    public synchronized void load(WebView webView, String name, Plugin plugin) {
        plugins.put(name, plugin);
        if (webView != null) plugin.load(webView);
    }

    /**
     * Runs a command through its {@code @Command} method. An unknown plugin or command, and an
     * exception thrown by the method, reject the call with a message.
     */
    public void runCommand(String name, String command, String args, Invoke.Answer answer) {
        Invoke invoke = new Invoke(command, args, answer);
        Plugin plugin;
        synchronized (this) {
            plugin = plugins.get(name);
        }
        if (plugin == null) {
            invoke.reject("unknown plugin: " + name);
            return;
        }
        for (Method method : plugin.getClass().getMethods()) {
            if (method.getName().equals(command) && method.isAnnotationPresent(Command.class)
                    && method.getParameterCount() == 1 && method.getParameterTypes()[0] == Invoke.class) {
                try {
                    method.invoke(plugin, invoke);
                } catch (InvocationTargetException e) {
                    Throwable cause = e.getCause();
                    invoke.reject(cause.getMessage() != null ? cause.getMessage() : cause.toString());
                } catch (IllegalAccessException e) {
                    invoke.reject(e.toString());
                }
                return;
            }
        }
        invoke.reject("unknown command: " + name + "." + command);
    }

    void emit(Plugin plugin, String event, String handler, String data) {
        String name = null;
        synchronized (this) {
            for (Map.Entry<String, Plugin> entry : plugins.entrySet()) {
                if (entry.getValue() == plugin) name = entry.getKey();
            }
        }
        events.event(name, event, handler, data);
    }

    private synchronized List<Plugin> loaded() {
        return new ArrayList<>(plugins.values());
    }

    // The plugins here override no create, restart or configuration hook, so these have nothing
    // to hand on.
    public void onActivityCreate(Activity activity) {
    }

    public void onRestart(Activity activity) {
    }

    public void onConfigurationChanged(Configuration configuration) {
    }

    public void onNewIntent(Intent intent) {
        for (Plugin plugin : loaded()) plugin.onNewIntent(intent);
    }

    public void onResume() {
        for (Plugin plugin : loaded()) plugin.onResume();
    }

    public void onPause() {
        for (Plugin plugin : loaded()) plugin.onPause();
    }

    public void onStop() {
        for (Plugin plugin : loaded()) plugin.onStop();
    }

    /** The activity is going away: each plugin releases what it holds, and the list is emptied. */
    public void onDestroy(Activity activity) {
        List<Plugin> gone;
        synchronized (this) {
            gone = new ArrayList<>(plugins.values());
            plugins.clear();
        }
        for (Plugin plugin : gone) plugin.onDestroy();
    }
}
