/*
 * Closed set of TV events, each carrying its own payload, with Other as the catch-all for anything
 * unmatched.
 */
package com.lantabex.tv

internal sealed class TvEvent {
    data class Configure(val model: String, val vendor: String) : TvEvent()
    data class Ping(val value: Long) : TvEvent()
    data class FrontApp(val app: String) : TvEvent()
    data class Screen(val on: Boolean) : TvEvent()
    object SetActive : TvEvent()
    object Other : TvEvent()
}
