/*
 * Tests the small owner classes behind the viewing commands directly, with no host: lifecycle
 * tickets, wake flags, Back tokens, shell focus, speech ownership, discovery leases and task
 * finish. Each test walks one object through calls whose results depend on the steps before them,
 * so steps cannot be reordered without changing the expectations. Callbacks are lambdas that
 * record into lists or arrays, so the test can see exactly what each owner pushed out and how
 * often.
 */
package com.lantabex.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** The rules the viewing jobs rest on. */
public class ViewingRulesTest {
    /**
     * Ticket numbers in order: the first replay gets 1 and the pause gets 2. Destroy gets 5, so
     * the stale and fresh tickets issued between them used up 3 and 4. A voided ticket still
     * consumed its number.
     */
    @Test
    public void lifecycleTicketsGrowAndOnlyThePendingOneCompletes() {
        ViewingLifecycleOwner owner = new ViewingLifecycleOwner();
        assertNull("nothing is replayed before a resume", owner.request(true));
        owner.resume();
        ViewingLifecycleOwner.Ticket first = owner.request(true);
        assertEquals(1, first.getSequence());
        assertNull("one pending replay at a time", owner.request(true));
        List<Long> delivered = new ArrayList<>();
        // The deliverer gets the ticket's sequence, and complete reports true only when it ran.
        assertTrue(owner.complete(first, true, sequence -> delivered.add(sequence)));
        assertNull("delivered once per resume", owner.request(true));
        ViewingLifecycleOwner.Ticket background = owner.pause();
        assertEquals(2, background.getSequence());
        assertNull("one background ticket per resume", owner.pause());
        owner.resume();
        ViewingLifecycleOwner.Ticket stale = owner.request(true);
        owner.rebind();
        assertFalse("a rebind voids the pending ticket", owner.complete(stale, true, sequence -> true));
        ViewingLifecycleOwner.Ticket fresh = owner.request(true);
        assertFalse("an undeliverable replay is not delivered", owner.complete(fresh, false, sequence -> true));
        assertEquals(5, owner.destroy().getSequence());
        assertFalse(owner.isResumed());
        owner.resume();
        assertNull("closed for good", owner.request(true));
    }

    @Test
    public void wakeIsHeldOnlyWhileRequestedWithAWebView() {
        // Each owner callback records the flag it was given, so the lists show every push in
        // order.
        List<Object> window = new ArrayList<>();
        List<Object> web = new ArrayList<>();
        ViewingWakeOwner wake = new ViewingWakeOwner(on -> window.add(on), on -> web.add(on));
        // Trace: request(true, false) pushes false, reconcile(true) pushes true, clear pushes
        // false, and reconciling after clear pushes false again. Both lists are expected to
        // receive the same four values.
        wake.request(true, false);
        wake.reconcile(true);
        wake.clear();
        wake.reconcile(true);
        assertEquals(List.of(false, true, false, false), window);
        assertEquals(window, web);
    }

    @Test
    public void backTokensAreIssuedOneAtATimeUntilExhausted() throws Exception {
        BackOwnership back = new BackOwnership();
        assertEquals("back-1", back.issue());
        assertNull(back.issue());
        assertFalse(back.acknowledge("back-2"));
        assertTrue(back.acknowledge("back-1"));
        assertEquals("back-2", back.issue());
        assertTrue(back.expire("back-2"));
        assertFalse("an expired token can no longer be acknowledged", back.acknowledge("back-2"));
        // Sets the private counter to Long.MAX_VALUE through reflection, so the next issue would
        // overflow. issue must throw back-owner-exhausted instead of wrapping around.
        Field sequence = BackOwnership.class.getDeclaredField("sequence");
        sequence.setAccessible(true);
        sequence.setLong(back, Long.MAX_VALUE);
        assertEquals("back-owner-exhausted", assertThrows(IllegalStateException.class, back::issue).getMessage());
    }

    @Test
    public void shellFocusNeedsEveryConditionAndThePageState() {
        // ready has the first five conditions true and the rest false. Flipping the first to
        // false, or the eighth to null, denies focus.
        ShellFocusState ready = new ShellFocusState(true, true, true, true, true, false, false, false, false, false);
        assertFalse(new ShellFocusState(true, true, true, true, true, false, false, null, false, false).permitsFocus());
        assertFalse(new ShellFocusState(false, true, true, true, true, false, false, false, false, false).permitsFocus());
        // parse needs three values: two entries give null. Spaces around the brackets and commas
        // are tolerated.
        assertNull(ShellFocusDomState.Companion.parse("[true,false]"));
        assertFalse(ShellFocusDomState.Companion.parse(" [ false , true , false ] ").permitsFocus());
        ShellFocusDomState page = ShellFocusDomState.Companion.parse("[false,false,false]");
        TelevisionShellFocusOwner focus = new TelevisionShellFocusOwner();
        TelevisionShellFocusOwner.Ticket ticket = focus.begin(ready);
        assertNotNull(ticket);
        // Only one ticket may be outstanding, so a second begin gets null.
        assertNull(focus.begin(ready));
        focus.invalidate();
        // invalidate voids the earlier ticket even when every condition and the page state allow
        // focus.
        assertFalse("an invalidated ticket does not focus", focus.complete(ticket, ready, page, () -> true));
        assertTrue(focus.complete(focus.begin(ready), ready, page, () -> true));
        // Without a parsed page state, focus is refused.
        assertFalse(focus.complete(focus.begin(ready), ready, null, () -> true));
    }

    @Test
    public void speechOwnershipRefusesBusyAndCanceledOwners() {
        SpeechOwnership ownership = new SpeechOwnership();
        long stamp = ownership.start("a");
        assertTrue(ownership.active("a", stamp));
        // While owner a is active, any other start is refused as busy.
        assertEquals("speech-busy", assertThrows(IllegalStateException.class, () -> ownership.start("b")).getMessage());
        assertFalse(ownership.cancel("b"));
        assertTrue(ownership.cancel("a"));
        assertFalse(ownership.active("a", stamp));
        // Right after a cancel, the next start is refused with speech-canceled. The one after that
        // succeeds with a stamp one greater than a's.
        assertEquals("speech-canceled", assertThrows(IllegalStateException.class, () -> ownership.start("b")).getMessage());
        assertEquals(stamp + 1, ownership.start("b"));
        ownership.clear();
        // 129 cancelled ids go in, but only the newest 128 are remembered, so old0 falls out and
        // old128 stays.
        for (int index = 0; index < 129; index++) ownership.cancel("old" + index);
        assertFalse("the oldest of 129 canceled ids is forgotten", ownership.isCanceled("old0"));
        assertTrue(ownership.isCanceled("old128"));
    }

    @Test
    public void discoveryLeaseAcquiresOnceAndReleasesAfterTheLastOwner() {
        // calls[0] counts acquires and calls[1] counts releases.
        int[] calls = new int[2];
        DiscoveryLease lease = new DiscoveryLease(() -> calls[0]++, () -> calls[1]++);
        // Beginning while in the background is refused, as is a 65-character owner id.
        assertEquals("cast-discovery-background", assertThrows(IllegalStateException.class, () -> lease.begin("a", false)).getMessage());
        assertEquals("cast-discovery-invalid-owner", assertThrows(IllegalStateException.class, () -> lease.begin("x".repeat(65), true)).getMessage());
        lease.begin("a", true);
        lease.begin("b", true);
        // Acquire runs once for the first owner, and release waits until the last owner has ended.
        lease.end("a");
        assertEquals(1, calls[0]);
        assertEquals(0, calls[1]);
        lease.end("b");
        assertEquals(1, calls[1]);
        lease.begin("c", true);
        // A second cancel releases nothing more, so the count rises only from 1 to 2.
        lease.cancel();
        lease.cancel();
        assertEquals(2, calls[1]);
    }

    @Test
    public void taskFinishIsAcceptedOnceForALiveTaskRoot() {
        ActivityTaskFinish finish = new ActivityTaskFinish();
        boolean[] finishing = {false};
        // The first call is refused at 23, and the second at 35 because its second check fails.
        // Neither refusal runs the finishing lambda, as finishing[0] stays false.
        assertFalse(finish.request(23, () -> false, () -> true, () -> finishing[0], () -> finishing[0] = true));
        assertFalse(finish.request(35, () -> false, () -> false, () -> finishing[0], () -> finishing[0] = true));
        assertFalse(finishing[0]);
        assertTrue(finish.request(35, () -> false, () -> true, () -> finishing[0], () -> finishing[0] = true));
        // Once accepted, a later call returns the finishing state it reads. Its own finish lambda
        // does nothing here.
        assertTrue("once accepted it answers with the finishing state", finish.request(35, () -> true, () -> false, () -> finishing[0], () -> null));
    }
}
