// Stand-in for media3's ConditionVariable.
package unnamed;

import kotlin.jvm.functions.Function0;

/** A gate one thread waits at until another opens it. */
public final class ConditionVariable {
    /** Milliseconds, read through invoke(). */
    private final Function0 clock;
    private boolean isOpen;

    public ConditionVariable(Function0 clock) {
        this.clock = clock;
    }

    public synchronized void open() {
        isOpen = true;
        notifyAll();
    }

    /** Waits through interrupts until open or timeoutMs have passed; true when open. */
    public synchronized boolean block(long timeoutMs) {
        long end = now() + timeoutMs;
        boolean interrupted = false;
        for (long now = now(); !isOpen && now < end; now = now()) {
            try {
                wait(end - now);
            } catch (InterruptedException e) {
                interrupted = true;
            }
        }
        if (interrupted) {
            Thread.currentThread().interrupt();
        }
        return isOpen;
    }

    private long now() {
        return ((Number) clock.invoke()).longValue();
    }
}
