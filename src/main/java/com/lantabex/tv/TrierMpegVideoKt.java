/*
 * Holds one private constant, a video buffer count of eight.
 */
package com.lantabex.tv;

public final class TrierMpegVideoKt {
  private static final int VIDEO_BUFFERS = 8;
}
