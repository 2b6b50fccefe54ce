/*
 * Tracks a resume and pause lifecycle and hands out numbered tickets for foreground deliveries and
 * background notices. Every transition through advance bumps generation and drops any pending
 * ticket, so a ticket issued before a transition is rejected by complete. A request must be
 * settled by complete with the same ticket before another foreground ticket is issued. Once
 * generation or sequence reaches LIMIT, the owner closes for good.
 */
package com.lantabex.tv

internal class ViewingLifecycleOwner {
    private var generation = 0L
    private var sequence = 0L
    private var resumed = false
    private var backgroundSent = false
    private var closed = false
    private var delivered = false
    private var pending: Ticket? = null

    data class Ticket(val generation: Long, val sequence: Long, val foreground: Boolean)

    val isResumed: Boolean get() = resumed && !closed

    private fun advance(): Boolean {
        pending = null
        // At LIMIT the owner closes instead of counting on, and resume and rebind then skip their
        // changes.
        if (generation == LIMIT) {
            closed = true
            resumed = false
            return false
        }
        generation++
        return !closed
    }

    fun resume() {
        if (!advance()) return
        resumed = true
        delivered = false
        backgroundSent = false
    }

    fun pause(): Ticket? {
        advance()
        resumed = false
        delivered = false
        // Only one background ticket is issued per resumed period, since backgroundSent is reset
        // only by resume; destroy relies on this by calling pause.
        if (closed || backgroundSent) return null
        backgroundSent = true
        return issue(false)
    }

    fun destroy(): Ticket? {
        val ticket = pause()
        closed = true
        return ticket
    }

    fun rebind() {
        if (advance()) delivered = false
    }

    fun cancelReplay() {
        pending = null
    }

    fun request(wanted: Boolean): Ticket? {
        if (closed || !resumed || !wanted || delivered || pending != null) return null
        return issue(true)?.also { pending = it }
    }

    fun complete(ticket: Ticket, deliverable: Boolean, deliver: (Long) -> Boolean): Boolean {
        // For example, a request at generation 3 followed by rebind moves generation to 4 and
        // clears pending, so complete returns false without calling deliver.
        if (pending != ticket || ticket.generation != generation || closed) return false
        pending = null
        if (!resumed || !deliverable) return false
        // The callback's result is stored, so a false return lets the next request issue a fresh
        // ticket.
        delivered = deliver(ticket.sequence)
        return delivered
    }

    private fun issue(foreground: Boolean): Ticket? {
        if (sequence == LIMIT) {
            closed = true
            resumed = false
            return null
        }
        sequence++
        return Ticket(generation = generation, sequence = sequence, foreground = foreground)
    }

    fun diagnostics(): Map<String, Any> = mapOf(
        "generation" to generation,
        "sequence" to sequence,
        "resumed" to isResumed,
        "closed" to closed,
        "delivered" to delivered,
        "pending" to (pending != null),
    )

    companion object {
        // This is 2^53 - 1, the largest integer a double holds exactly.
        private const val LIMIT = (1L shl 53) - 1L
    }
}
