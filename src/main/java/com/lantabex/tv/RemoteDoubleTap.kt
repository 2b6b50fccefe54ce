/*
 * Holds one pending press and the last unmatched release; a match clears both, so a third quick
 * tap starts a new pair rather than completing another.
 */
package com.lantabex.tv

/** Recognizes a double-tap from press and release times. */
internal class RemoteDoubleTap {
    private var pressedAt: Long? = null
    private var previousRelease: Long? = null

    fun press(now: Long) {
        pressedAt?.let { reset() }
        pressedAt = now
    }

    fun release(now: Long, physicalPause: Boolean = false): Boolean {
        val down = pressedAt ?: return false
        pressedAt = null
        val tap = now - down
        // Over-long taps, or a release earlier than its press, clear the history.
        if (tap < 0 || tap > if (physicalPause) 300 else 220) {
            reset()
            return false
        }
        val minGap = if (physicalPause) 25L else 90L
        val match = previousRelease?.let { earlier ->
            val gap = down - earlier
            // Example: release at 1000, next press at 1200 gives gap 200, inside 90..350, so it
            // matches.
            gap in minGap..350
        } == true
        previousRelease = if (match) null else now
        return match
    }

    fun reset() {
        pressedAt = null
        previousRelease = null
    }
}
