// Stand-in for Tauri's Android runtime class app.tauri.plugin.Invoke: one call from the front end,
// with its JSON arguments and the single answer it takes.
package app.tauri.plugin;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

public class Invoke {
    /** Receives the one answer of a call: resolved with a JSON text (or null), or rejected. */
    public interface Answer {
        void answer(boolean resolved, String data);
    }

    static final ObjectMapper JSON = new ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
    private final String command;
    private final String args;
    private final Answer answer;
    private boolean answered;

    public Invoke(String command, String args, Answer answer) {
        this.command = command;
        this.args = args == null || args.isEmpty() ? "{}" : args;
        this.answer = answer;
    }

    public String getCommand() {
        return command;
    }

    /** Maps the JSON arguments onto the bean; throws when they can't be mapped. */
    public <T> T parseArgs(Class<T> type) {
        try {
            return JSON.readValue(args, type);
        } catch (Exception e) {
            throw new IllegalArgumentException("invalid args: " + e.getMessage(), e);
        }
    }

    public void resolve() {
        send(true, null);
    }

    public void resolve(JSObject data) {
        send(true, data == null ? null : data.toString());
    }

    public void resolveObject(Object data) {
        try {
            send(true, JSON.writeValueAsString(data));
        } catch (Exception e) {
            reject(e.getMessage());
        }
    }

    public void reject(String code) {
        send(false, code);
    }

    private void send(boolean resolved, String data) {
        synchronized (this) {
            if (answered) return;
            answered = true;
        }
        answer.answer(resolved, data);
    }
}
