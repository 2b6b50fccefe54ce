/*
 * Tracks the one speech request that is running, handing out increasing epoch tokens so work from
 * an earlier run can be told apart from the current one.
 */
package com.lantabex.tv;

import java.util.LinkedHashSet;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import unnamed.Faults;

// Remembers up to 128 canceled request ids so that a later start for one of them is refused.
public final class SpeechOwnership {
    private final LinkedHashSet<String> canceled = new LinkedHashSet<>();
    private String current;
    private long epoch;

    public final long start(String request) {
        // Successful starts return at least 1, so 0 is never a valid owner.
        if (current != null) {
            Faults.fail("speech-busy");
            return 0L;
        }
        // A canceled id is consumed: the first start after its cancel fails, and a later one
        // succeeds.
        if (!canceled.remove(request)) {
            if (epoch >= Long.MAX_VALUE) {
                Faults.fail("speech-owner-exhausted");
                return 0L;
            }
            current = request;
            return ++epoch;
        }
        Faults.fail("speech-canceled");
        return 0L;
    }

    public final boolean active(String request, long owner) {
        // Both must match, so a token from an earlier start of the same id is no longer active.
        return Intrinsics.areEqual(current, request) && epoch == owner;
    }

    public final boolean cancel(String request) {
        // Canceling a request that is not running records it and evicts the oldest of 128 by
        // insertion order; a null or current id ends the run instead.
        if (request != null && !Intrinsics.areEqual(current, request)) {
            if (canceled.size() >= 128) canceled.remove(CollectionsKt.first(canceled));
            canceled.add(request);
            return false;
        }
        current = null;
        return true;
    }

    public final boolean isCanceled(String request) {
        return canceled.contains(request);
    }

    public final void clear() {
        // Leaves epoch and the canceled set untouched.
        current = null;
    }
}
