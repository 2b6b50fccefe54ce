package com.lantabex.tv;

import android.os.Handler;

import java.util.Set;

import unnamed.AudioRendererEventListener;
import unnamed.AudioSink;
import unnamed.AudioFormats;
import unnamed.Decoder;
import kotlin.collections.SetsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import unnamed.Format;
import unnamed.MediaCrypto;
import unnamed.SimpleDecoderAudioRenderer;

public final class TrierMpegRenderer extends SimpleDecoderAudioRenderer {

  private static final Companion Companion = new Companion(null);

  public TrierMpegRenderer(
    final Handler handler,
    final AudioRendererEventListener listener,
    final AudioSink audioSink
  ) {
    super(handler, listener, audioSink);
  }

  @Override
  public String getName() {
    return "GenXTrierMpegRenderer";
  }

  @Override
  public TrierMpegMediaDecoder createDecoder(
    final Format format, final MediaCrypto mediaCrypto
  ) {
    Companion companion = TrierMpegRenderer.Companion;
    Integer layer = companion.layerOf(format);
    // An unknown layer falls back to 2; a non-positive maxInputSize makes the decoder use
    // MAX_FRAME_BYTES.
    return new TrierMpegMediaDecoder(format.sampleRate, layer != null ? layer : 2, format.maxInputSize);
  }

  public Format getOutputFormat(TrierMpegMediaDecoder decoder) {
    return decoder.outputFormat();
  }

  @Override
  public int supportsFormatInternal(final Format format) {
    int rate = format.sampleRate;
    Companion companion = TrierMpegRenderer.Companion;
    if (companion.layerOf(format) == null) return 0;
    if (!companion.getRATES().contains(Integer.valueOf(rate))) return 1;
    return this.sinkSupportsFormat(AudioFormats.pcmFormat(2, 2, rate))
      ? 4
      : 1;
  }

  @Override
  public void setPlaybackSpeed(final float currentSpeed, final float targetSpeed) {
  }

  @Override
  public void enableMayRenderStartOfStream() {
  }

  @Override
  public boolean supportsResetPositionWithoutKeyFrameReset(long j) {
    return false;
  }

  @Override
  public Format getOutputFormat(Decoder decoder) {
    return getOutputFormat((TrierMpegMediaDecoder) decoder);
  }

  public static final class Companion {
    public Companion(DefaultConstructorMarker marker) {
      this();
    }

    private Companion() {
    }

    /**
     * Sample rates the renderer accepts.
     */
    public final Set<Integer> getRATES() {
      return RATES;
    }

    /**
     * Maps "audio/mpeg-L1" to 1 and "audio/mpeg-L2" to 2; any other or null MIME type gives null,
     * which supportsFormatInternal treats as unsupported.
     */
    public final Integer layerOf(Format format) {
      String mime = format.sampleMimeType;
      if (mime != null) {
        switch (mime) {
          case "audio/mpeg-L1": {
            return 1;
          }
          case "audio/mpeg-L2": {
            return 2;
          }
        }
      }
      return null;
    }
  }

  /**
   * Nine rates; any other sample rate makes supportsFormatInternal return 1.
   */
  private static final Set<Integer> RATES =
    SetsKt.setOf(new Integer[]{44100, 48000, 32000, 22050, 24000, 16000, 11025, 12000, 8000});
}
