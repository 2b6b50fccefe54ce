/*
 * Hands out one back-navigation token at a time, 'back-1', 'back-2' and so on. No new token is
 * issued until the pending one is acknowledged, expired or cleared.
 */
package com.lantabex.tv;

import kotlin.jvm.internal.Intrinsics;

import unnamed.Faults;

public final class BackOwnership {
    private String pending;
    private long sequence;

    public final String issue() {
        if (pending != null) return null;
        if (sequence < Long.MAX_VALUE) {
            sequence++;
            pending = "back-" + sequence;
            return pending;
        } else {
            Faults.fail("back-owner-exhausted");
            return null;
        }
    }

    public final boolean acknowledge(String id) {
        id.getClass();
        // A stale or unknown id leaves the pending token in place.
        if (!Intrinsics.areEqual(pending, id)) return false;
        pending = null;
        return true;
    }

    public final boolean expire(String id) {
        id.getClass();
        return acknowledge(id);
    }

    public final void clear() {
        pending = null;
    }
}
