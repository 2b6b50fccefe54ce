// Stand-in for Tauri's Android runtime class app.tauri.plugin.JSArray: a JSON array.
package app.tauri.plugin;

import org.json.JSONArray;

public class JSArray extends JSONArray {
    public JSArray() {
    }
}
