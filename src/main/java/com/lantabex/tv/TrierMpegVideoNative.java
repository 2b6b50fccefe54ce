/*
 * JNI bindings for the native MPEG-2 video library, reached through INSTANCE. Decoder calls take
 * the long handle returned by create, and frame calls also a frame handle returned by next.
 * TrierAutoTune uses configure, needsCalibration and calibrate; TrierMpegVideoDecoder uses the
 * rest.
 */
package com.lantabex.tv;

import android.view.Surface;

import java.nio.ByteBuffer;

public final class TrierMpegVideoNative {

  public static final TrierMpegVideoNative INSTANCE =
    new TrierMpegVideoNative();

  private TrierMpegVideoNative() {
  }

  public final native void configure(String p0, String p1, String p2);
  public final native boolean needsCalibration();
  public final native String calibrate(byte[] p0, byte[] p1, byte[] p2, int p3, String p4);
  public final native long create();
  public final native void destroy(long p0);
  public final native void flush(long p0);
  public final native int decode(long p0, ByteBuffer p1, int p2, long p3);
  public final native long next(long p0, long[] p1);
  public final native void counters(long p0, long[] p1);
  public final native int render(long p0, long p1, Surface p2);
  public final native void release(long p0, long p1);
}
