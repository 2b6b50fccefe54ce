/*
 * Renders "video/mpeg2" streams with TrierMpegVideoDecoder. createDecoder keeps the latest decoder
 * in a field, and renderOutputBufferToSurface draws through it, so drawing before any decoder
 * exists fails with a DecodeException.
 */
package com.lantabex.tv;

import android.os.Handler;
import android.view.Surface;

import unnamed.DecodeException;
import unnamed.DecoderVideoRenderer;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import unnamed.Format;
import unnamed.MediaCrypto;
import unnamed.RendererCapabilities;
import unnamed.VideoDecoderOutputBuffer;
import unnamed.VideoRendererEventListener;

public final class TrierMpegVideoRenderer extends DecoderVideoRenderer {

  /**
   * 2 * 1024 * 1024 = 2,097,152 bytes.
   */
  private static final int DEFAULT_INPUT_SIZE = 2 * 1024 * 1024;

  /**
   * Passed to the base class constructor as its dropped-frame notification count.
   */
  private static final int MAX_DROPPED_FRAMES_TO_NOTIFY = 50;

  public static final Companion Companion =
    new Companion(null);

  /**
   * Replaced each time createDecoder runs; null until the first call.
   */
  private TrierMpegVideoDecoder decoder;

  public TrierMpegVideoRenderer(
    long allowedJoiningTimeMs, Handler eventHandler,
    VideoRendererEventListener eventListener
  ) {
    super(allowedJoiningTimeMs, eventHandler, eventListener, MAX_DROPPED_FRAMES_TO_NOTIFY);
  }

  @Override
  public String getName() {
    return "GenXTrierMpegVideoRenderer";
  }

  @Override
  public TrierMpegVideoDecoder createDecoder(
    final Format format, final MediaCrypto mediaCrypto
  ) {
    return this.decoder = new TrierMpegVideoDecoder(
      format.maxInputSize == -1 ? 2 * 1024 * 1024 : format.maxInputSize
    );
  }

  @Override
  public void renderOutputBufferToSurface(
    final VideoDecoderOutputBuffer outputBuffer,
    final Surface surface
  )
    throws DecodeException {
    TrierMpegVideoDecoder decoder =
      this.decoder;
    if (decoder == null) throw new DecodeException("trier-mpeg-video-no-decoder");
    decoder.render(outputBuffer, surface);
  }

  @Override
  public void setDecoderOutputMode(final int mode) {
  }

  @Override
  public void setPlaybackSpeed(final float currentSpeed, final float targetSpeed) {
  }

  @Override
  public boolean supportsResetPositionWithoutKeyFrameReset(long j) {
    return false;
  }

  @Override
  public int supportsFormat(final Format format) {
    // areEqual also handles a null MIME type, which yields the unsupported result; only
    // "video/mpeg2" is rated 4.
    if (!Intrinsics.areEqual(format.sampleMimeType, "video/mpeg2")) {
      return RendererCapabilities.create(0, 0, 0, 0);
    }
    return RendererCapabilities.create(4, 0, 0, 0);
  }

  public static final class Companion {

    public Companion(DefaultConstructorMarker marker) {
      this();
    }

    private Companion() {
    }
  }
}
