/*
 * An immutable rectangle given by its left and top offsets, width and height.
 */
package com.lantabex.tv

data class NativePictureBounds(
    val left: Int,
    val top: Int,
    val width: Int,
    val height: Int,
)
