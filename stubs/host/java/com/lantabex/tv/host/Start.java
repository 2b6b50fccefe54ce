// Host side: the start command's entry point. It runs StartSession under Robolectric and exits.
package com.lantabex.tv.host;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;

public final class Start {
    private Start() {
    }

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(StartSession.class);
        result.getFailures().forEach(failure -> System.err.println(failure.getTrace()));
        // Robolectric's main thread would otherwise keep the JVM alive.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
