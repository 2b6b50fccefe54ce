/*
 * Snapshot of window, device and input conditions; permitsFocus needs every enabling flag true and
 * every blocking flag false.
 */
package com.lantabex.tv

/** Conditions under which the shell may take focus. */
internal data class ShellFocusState(
    val television: Boolean,
    val foreground: Boolean,
    val windowFocused: Boolean,
    val attached: Boolean,
    val shown: Boolean,
    val fullscreen: Boolean,
    val webViewFocused: Boolean,
    val imeVisible: Boolean?,
    val textEditor: Boolean,
    val foreignFocus: Boolean
) {
    /**
     * imeVisible must be exactly false, so null blocks focus just as true does.
     */
    fun permitsFocus(): Boolean =
        television &&
            foreground &&
            windowFocused &&
            attached &&
            shown &&
            !fullscreen &&
            !webViewFocused &&
            imeVisible == false &&
            !textEditor &&
            !foreignFocus
}
