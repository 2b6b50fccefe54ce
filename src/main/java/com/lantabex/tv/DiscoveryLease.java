/*
 * Counts discovery holders under up to four named owners. The first begin calls acquire, the last
 * end calls release, and cancel releases once and forgets all owners. begin reports a fault and
 * adds nothing when activity is false, when the id is not 1 to 64 characters long, or when four
 * owners already hold it. A repeated begin, or an end for an unknown id, is ignored.
 */
package com.lantabex.tv;

import java.util.LinkedHashSet;
import java.util.Set;

import java.util.function.Supplier;

import unnamed.Faults;

public final class DiscoveryLease {
    private final Supplier acquire;
    private final Supplier release;
    private final Set<String> owners;

    public DiscoveryLease(Supplier acquire, Supplier release) {
        acquire.getClass();
        release.getClass();
        this.acquire = acquire;
        this.release = release;
        this.owners = new LinkedHashSet<>();
    }

    public final void begin(String leaseId, boolean activity) {
        leaseId.getClass();
        if (!activity) {
            Faults.fail("cast-discovery-background");
            return;
        }
        if (leaseId.length() == 0 || leaseId.length() > 64) {
            Faults.fail("cast-discovery-invalid-owner");
            return;
        }
        if (owners.contains(leaseId)) return;
        if (owners.size() >= 4) {
            Faults.fail("cast-discovery-busy");
            return;
        }
        // acquire runs before the add, so if it throws, the owner is not recorded.
        if (owners.isEmpty()) acquire.get();
        owners.add(leaseId);
    }

    public final void end(String leaseId) {
        leaseId.getClass();
        if (!owners.contains(leaseId)) return;
        if (owners.size() == 1) release.get();
        owners.remove(leaseId);
    }

    public final void cancel() {
        if (owners.isEmpty()) return;
        release.get();
        owners.clear();
    }
}
