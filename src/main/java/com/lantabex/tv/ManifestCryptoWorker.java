/*
 * Runs manifest crypto tasks one at a time on a single daemon thread and reports whether a task
 * was accepted instead of blocking or throwing. execute wraps a Kotlin Function0. Once shutdown is
 * called, execute returns false, and awaitTermination waits for the work already accepted to
 * finish.
 */
package com.lantabex.tv;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import kotlin.jvm.functions.Function0;

public final class ManifestCryptoWorker {
    /**
     * Core size 0, maximum 1 and a queue of 1 mean at most one task runs and one waits; a third
     * overlapping call is rejected. The idle thread ends after 1 second.
     */
    private final ThreadPoolExecutor executor = new ThreadPoolExecutor(
            0,
            1,
            1L,
            TimeUnit.SECONDS,
            new ArrayBlockingQueue<>(1),
            ManifestCryptoWorker::newDaemonThread
    );

    private static final Thread newDaemonThread(final Runnable task) {
        final var thread = new Thread(task, "GenXManifestCrypto");
        // Daemon threads do not keep the JVM alive on their own.
        thread.setDaemon(true);
        return thread;
    }

    public final void shutdown() {
        executor.shutdown();
    }

    public final boolean awaitTermination(final long timeoutSeconds) throws InterruptedException {
        return executor.awaitTermination(timeoutSeconds, TimeUnit.SECONDS);
    }

    public final boolean execute(final Function0 task) {
        task.getClass();
        try {
            executor.execute(() -> runTask(task));
            return true;
        } catch (final RejectedExecutionException ignored) {
            return false;
        }
    }

    private static final void runTask(final Function0 task) {
        task.invoke();
    }
}
