// Stand-in for media3's HandlerWrapper.
package unnamed;

import android.os.Handler;

public final class HandlerWrapper {
    public final Handler handler;

    public HandlerWrapper(Handler handler) {
        this.handler = handler;
    }

    /** A message for the handler, not yet sent. */
    public Message obtainMessage(int what, Object value) {
        return new Message(handler.obtainMessage(what, value));
    }

    /** Posts the task. */
    public boolean post(Runnable task) {
        return handler.post(task);
    }

    public static final class Message {
        private final android.os.Message message;

        Message(android.os.Message message) {
            this.message = message;
        }

        /** Sends it to its handler. */
        public void sendToTarget() {
            message.sendToTarget();
        }
    }
}
