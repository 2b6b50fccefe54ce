/*
 * Immutable fingerprint and name pair, equal when both fields match.
 */
package com.lantabex.tv

internal data class PairedTv(
    val fingerprint: String,
    val name: String
)
