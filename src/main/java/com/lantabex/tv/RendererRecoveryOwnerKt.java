package com.lantabex.tv;

import unnamed.LossHandler;

public final class RendererRecoveryOwnerKt {
    /**
     * Runs the four cleanup steps in order. Returns false as soon as one
     * throws a RuntimeException (the remaining steps are skipped), true if all
     * completed.
     */
    public static boolean retireOwnedRenderer(LossHandler removeChild, LossHandler requireNodeIsolation,
                                              LossHandler clearHistory, LossHandler destroy) {
        try {
            // The steps run in this order. Earlier steps have already run when a later one throws,
            // and false does not tell which one failed. Only RuntimeException is caught.
            removeChild.run();
            requireNodeIsolation.run();
            clearHistory.run();
            destroy.run();
            return true;
        } catch (RuntimeException exception) {
            return false;
        }
    }
}
