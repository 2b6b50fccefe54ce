/*
 * Moves from Alive to Joining, then to Joined or Failed, and from Joined to Relaunching; each
 * transition method returns false and changes nothing when called in the wrong phase.
 */
package com.lantabex.tv;

import kotlin.jvm.internal.Intrinsics;

/**
 * Tracks recovery after a renderer loss. Native cleanup and view retirement
 * are confirmed separately; only when both succeeded is the owner Joined and
 * may relaunch. If either failed, a retry clears only the unconfirmed side and
 * keeps the confirmed one.
 */
public final class RendererRecoveryOwner {
    public enum Phase {
        Alive,
        Joining,
        Failed,
        Joined,
        Relaunching
    }

    private Phase phase = Phase.Alive;
    private Boolean nativeJoined;
    private Boolean viewRetired;

    /**
     * Decides only once both results are in; one true and one false, or both false, gives Failed.
     */
    private void settle() {
        if (nativeJoined == null || viewRetired == null) {
            return;
        }
        phase = Intrinsics.areEqual(nativeJoined, Boolean.TRUE)
                && Intrinsics.areEqual(viewRetired, Boolean.TRUE)
                ? Phase.Joined
                : Phase.Failed;
    }

    public boolean getNativeCleanupConfirmed() {
        return Intrinsics.areEqual(nativeJoined, Boolean.TRUE);
    }

    public Phase getPhase() {
        return phase;
    }

    public boolean getRetirementConfirmed() {
        return Intrinsics.areEqual(viewRetired, Boolean.TRUE);
    }

    /**
     * A failed relaunch drops back to Joined, so reopen can be called again.
     */
    public void launchFailed() {
        if (phase == Phase.Relaunching) {
            phase = Phase.Joined;
        }
    }

    /**
     * Only the first loss from Alive counts; later calls return false.
     */
    public boolean lost() {
        if (phase != Phase.Alive) {
            return false;
        }
        phase = Phase.Joining;
        return true;
    }

    /**
     * Accepts one result per Joining round; a second report before retry returns false.
     */
    public boolean nativeSettled(boolean succeeded) {
        if (phase != Phase.Joining || nativeJoined != null) {
            return false;
        }
        nativeJoined = succeeded;
        settle();
        return true;
    }

    public boolean reopen() {
        if (phase != Phase.Joined) {
            return false;
        }
        phase = Phase.Relaunching;
        return true;
    }

    public boolean retirementSettled(boolean succeeded) {
        if (phase != Phase.Joining || viewRetired != null) {
            return false;
        }
        viewRetired = succeeded;
        settle();
        return true;
    }

    /**
     * Example: native true and view false give Failed; retry keeps native true and resets view to
     * null, so only retirementSettled is needed to settle again.
     */
    public boolean retry() {
        if (phase != Phase.Failed) {
            return false;
        }
        if (!Intrinsics.areEqual(nativeJoined, Boolean.TRUE)) {
            nativeJoined = null;
        }
        if (!Intrinsics.areEqual(viewRetired, Boolean.TRUE)) {
            viewRetired = null;
        }
        phase = Phase.Joining;
        return true;
    }
}
