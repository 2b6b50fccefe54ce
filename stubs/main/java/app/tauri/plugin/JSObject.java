// Stand-in for Tauri's Android runtime class app.tauri.plugin.JSObject: a JSON object whose put
// forms return the object itself and throw no checked exception.
package app.tauri.plugin;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Typed puts box into put(String, Object), which turns JSONObject's refusal, such as of NaN, into
 * IllegalArgumentException.
 */
public class JSObject extends JSONObject {
    public JSObject() {
    }

    public JSObject(String json) throws JSONException {
        super(json);
    }

    @Override
    public JSObject put(String name, boolean value) {
        return put(name, (Object) value);
    }

    @Override
    public JSObject put(String name, int value) {
        return put(name, (Object) value);
    }

    @Override
    public JSObject put(String name, long value) {
        return put(name, (Object) value);
    }

    @Override
    public JSObject put(String name, double value) {
        return put(name, (Object) value);
    }

    public JSObject put(String name, String value) {
        return put(name, (Object) value);
    }

    @Override
    public JSObject put(String name, Object value) {
        try {
            super.put(name, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e.getMessage(), e);
        }
        return this;
    }
}
