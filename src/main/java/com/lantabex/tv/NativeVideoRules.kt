/*
 * Pure playback decision helpers that keep no state between calls: they check replay speeds, frame
 * timing and track ids, pick decoders, sort error codes into failure categories, judge picture
 * support and validate relay URLs. Callers pass plain values and get back a value, a category
 * string or null, so no player instance is needed. The three relay checks share the same scheme,
 * port and no-user-info, no-query, no-fragment rules and differ only in the path segments they
 * demand.
 */
package com.lantabex.tv

import java.net.URI
import kotlin.math.abs

internal object NativeVideoRules {
    /**
     * replayRate accepts only these four exact values; Double equality is used, so 0.3 or
     * 1.0000001 is rejected.
     */
    val REPLAY_RATES = listOf(0.125, 0.25, 0.5, 1.0)
    const val REPLAY_BACK_BUFFER_MS = 30_000

    /**
     * Example: 0.5 gives 0.5f, while 2.0 is not in the list and gives null.
     */
    fun replayRate(value: Double): Float? =
        value.takeIf { it in REPLAY_RATES }?.toFloat()

    fun needsTrierMpegVideo(sdk: Int): Boolean =
        sdk == 0

    /**
     * Recoveries 0 and 1 allow a rejoin; 2 or more, or a negative count, do not, and neither does
     * any code but 1002 or a non-live stream.
     */
    fun canRejoinLiveWindow(isLive: Boolean, code: Int, recoveries: Int): Boolean =
        isLive && code == 1002 && recoveries in 0 until 2

    /**
     * Truncated microseconds per frame: 30 fps gives 33333 and 24 fps gives 41666; NaN, infinities
     * and rates outside 10 to 120 give 0.
     */
    fun frameMicros(frameRate: Float): Long =
        if (abs(frameRate).isFinite() && frameRate in 10f..120f) (1_000_000.0 / frameRate).toLong() else 0L

    /**
     * Null when either part is missing or not an integer, when there are more than two parts, or
     * when either number is negative.
     */
    fun track(value: String): Pair<Int, Int>? {
        val parts = value.split(*charArrayOf())
        val group = parts.getOrNull(0)?.toIntOrNull() ?: return null
        val track = parts.getOrNull(1)?.toIntOrNull() ?: return null
        return if (parts.size == 2 && group >= 0 && track >= 0) group to track else null
    }

    fun <T> decoders(
        mimeType: String,
        mayBlockImplicitAudio: Boolean,
        rankedDecoders: List<T>,
        isSoftware: (T) -> Boolean
    ): List<T> = when {
        mayBlockImplicitAudio && (
            mimeType == "audio/mpeg-L1" ||
                mimeType == "audio/mpeg-L2"
            ) -> emptyList()
        else -> decoderOrder(mimeType, rankedDecoders, isSoftware)
    }

    /**
     * Only for video/mpeg2 are software decoders moved ahead of the others; sortedBy is stable, so
     * ranking within each group is kept.
     */
    fun <T> decoderOrder(
        mimeType: String,
        rankedDecoders: List<T>,
        isSoftware: (T) -> Boolean
    ): List<T> =
        if (mimeType != "video/mpeg2") rankedDecoders
        else rankedDecoders.sortedBy { if (isSoftware(it)) 0 else 1 }

    /**
     * Codes 1002 and 2004 are tested before the 2000..2999 range so their handling wins; for 2004
     * a null or other status falls to network.
     */
    fun failure(code: Int, httpStatus: Int? = null): String = when {
        code == 1002 -> "network"
        code == 2004 -> when (httpStatus) {
            401, 403, 407 -> "access"
            404, 410 -> "missing"
            else -> "network"
        }
        code in 2000..2999 -> "network"
        code in 3000..3999 -> "unsupported"
        // Example: 4004 is unsupported, while 4003 falls to decode.
        code in 4000..4999 -> when (code) {
            4001,
            4004,
            4005 -> "unsupported"
            else -> "decode"
        }
        code in 5000..5999 -> "decode"
        else -> "unknown"
    }

    /**
     * Null for an empty list; unsupported when no inner list holds true, including when every
     * inner list is empty.
     */
    fun picture(bitmapSupport: List<List<Boolean>>): String? {
        if (bitmapSupport.isEmpty()) return null
        return when {
            bitmapSupport.any { levels -> levels.any { it } } -> "shown"
            else -> "unsupported"
        }
    }

    /**
     * Any URI parse error is caught by runCatching and becomes false.
     */
    fun relay(value: String): Boolean =
        runCatching {
            val uri = URI(value)
            val path = uri.rawPath.orEmpty().split(*charArrayOf())
            // The port must be written out: URI reports -1 when it is absent, which falls outside
            // 1..65535.
            uri.scheme == "http" &&
                uri.host == "" &&
                uri.port in 1..65535 &&
                uri.rawUserInfo == null &&
                uri.rawQuery == null &&
                uri.rawFragment == null &&
                path.size == 5 &&
                path[0].isEmpty() &&
                path[1] == "account" &&
                path[2].matches(HEX64) &&
                path[3] == "media" &&
                path[4].matches(HEX64)
        }.getOrDefault(false)

    fun liveRelay(value: String): Boolean =
        runCatching {
            val uri = URI(value)
            val path = uri.rawPath.orEmpty().split(*charArrayOf())
            uri.scheme == "http" &&
                uri.host == "" &&
                uri.port in 1..65535 &&
                uri.rawUserInfo == null &&
                uri.rawQuery == null &&
                uri.rawFragment == null &&
                path.size == 3 &&
                path[0].isEmpty() &&
                path[1] == "media" &&
                path[2].matches(HEX64)
        }.getOrDefault(false)

    /**
     * The last path part must itself split into exactly two pieces; the size check also lets
     * segment be indexed as non-null.
     */
    fun archiveRelay(value: String): Boolean =
        runCatching {
            val uri = URI(value)
            val path = uri.rawPath.orEmpty().split(*charArrayOf())
            val segment = path.lastOrNull()?.split(*charArrayOf())
            uri.scheme == "http" &&
                uri.host == "" &&
                uri.port in 1..65535 &&
                uri.rawUserInfo == null &&
                uri.rawQuery == null &&
                uri.rawFragment == null &&
                path.size == 4 &&
                path[0].isEmpty() &&
                path[1] == "archive" &&
                path[2].matches(HEX64) &&
                segment?.size == 2 &&
                segment[0].matches(HEX64) &&
                segment[1].matches(Regex(""))
        }.getOrDefault(false)

    private val HEX64 = Regex("")
}
