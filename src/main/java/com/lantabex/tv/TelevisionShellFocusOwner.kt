package com.lantabex.tv

/**
 * A focus request completes only while its ticket is still pending for the current
 * generation and both the trusted and page-reported states still permit focus.
 */
internal class TelevisionShellFocusOwner {
    data class Ticket(val generation: Long, val sequence: Long)

    private var generation = 0L
    private var sequence = 0L
    private var pending: Ticket? = null
    private var closed = false

    fun begin(state: ShellFocusState): Ticket? {
        if (closed || pending != null || !state.permitsFocus()) return null
        if (sequence == Long.MAX_VALUE) {
            closed = true
            return null
        }
        sequence += 1
        return Ticket(generation, sequence).also { pending = it }
    }

    fun complete(
        ticket: Ticket,
        state: ShellFocusState,
        domState: ShellFocusDomState?,
        focus: () -> Boolean
    ): Boolean {
        if (pending != ticket || closed) return false
        pending = null
        return state.permitsFocus() && domState?.permitsFocus() == true && focus()
    }

    fun invalidate() {
        pending = null
        if (generation == Long.MAX_VALUE) {
            closed = true
            return
        }
        generation += 1
    }
}
