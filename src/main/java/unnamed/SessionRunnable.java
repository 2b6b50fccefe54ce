package unnamed;

import com.lantabex.tv.TvRemoteSession;

/** Tag 1: runs a TV session's reader loop on its own thread. */
public final class SessionRunnable implements Runnable {
    private final Object target;

    public SessionRunnable(int tag, Object target) {
        this.target = target;
    }

    @Override
    public void run() {
        ((TvRemoteSession) target).run();
    }
}
