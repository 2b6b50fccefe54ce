package com.lantabex.tv;

import kotlin.jvm.functions.Function0;

public final class RendererRecoveryOwnerKt {
    /**
     * Runs the four cleanup steps in order. Returns false as soon as one
     * throws a RuntimeException (the remaining steps are skipped), true if all
     * completed.
     */
    public static boolean retireOwnedRenderer(Function0 removeChild, Function0 requireNodeIsolation,
                                              Function0 clearHistory, Function0 destroy) {
        try {
            // The steps run in this order. Earlier steps have already run when a later one throws,
            // and false does not tell which one failed. Only RuntimeException is caught.
            removeChild.invoke();
            requireNodeIsolation.invoke();
            clearHistory.invoke();
            destroy.invoke();
            return true;
        } catch (RuntimeException exception) {
            return false;
        }
    }
}
