/*
 * Reads the page's modal, editor and fullscreen flags from a script result and allows focus only
 * when all three are false.
 */
package com.lantabex.tv

internal data class ShellFocusDomState(
    val modal: Boolean,
    val editor: Boolean,
    val fullscreen: Boolean
) {
    fun permitsFocus(): Boolean =
        !modal && !editor && !fullscreen

    companion object {
        private val shape = Regex("^\\s*\\[\\s*(true|false)\\s*,\\s*(true|false)\\s*,\\s*(true|false)\\s*]\\s*$")

        fun parse(result: String?): ShellFocusDomState? {
            // Results over 128 characters are rejected before the regex runs; anything but a
            // bracketed list of exactly three true or false literals gives null.
            if (result == null || result.length > 128) return null
            val values = shape.matchEntire(result)?.groupValues ?: return null
            return ShellFocusDomState(
                values[1] == "true",
                values[2] == "true",
                values[3] == "true"
            )
        }
    }
}
