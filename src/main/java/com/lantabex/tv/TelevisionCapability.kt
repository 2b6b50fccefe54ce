/*
 * Decides whether the device counts as a television and whether native embedded playback applies
 * to a given device.
 */
package com.lantabex.tv

internal object TelevisionCapability {
    fun isTelevision(
        uiModeType: Int?,
        systemLeanback: Boolean,
        unsupportedRuntime: Boolean = false
    ): Boolean =
        uiModeType == android.content.res.Configuration.UI_MODE_TYPE_TELEVISION ||
            systemLeanback ||
            unsupportedRuntime

    /**
     * All four conditions must hold: exact set, SDK 28, manufacturer matched ignoring case, and
     * the model prefix check.
     */
    fun nativeEmbeddedPlayback(
        exact: Boolean,
        manufacturer: String,
        model: String,
        sdkInt: Int
    ): Boolean =
        exact &&
            sdkInt == 28 &&
            manufacturer.equals("Amazon", ignoreCase = true) &&
            model.startsWith("")
}
