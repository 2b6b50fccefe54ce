// Stand-in for media3's HandlerWrapper.
package unnamed;

import android.os.Handler;

public final class HandlerWrapper {
    public final Handler a;

    public HandlerWrapper(Handler handler) {
        a = handler;
    }

    /** A message for the handler, not yet sent. */
    public Message b(int what, Object value) {
        return new Message(a.obtainMessage(what, value));
    }

    /** Posts the task. */
    public boolean d(Runnable task) {
        return a.post(task);
    }

    public static final class Message {
        private final android.os.Message message;

        Message(android.os.Message message) {
            this.message = message;
        }

        /** Sends it to its handler. */
        public void b() {
            message.sendToTarget();
        }
    }
}
