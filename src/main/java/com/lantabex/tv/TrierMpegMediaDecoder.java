package com.lantabex.tv;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

import unnamed.AudioFormats;
import unnamed.DecodeException;
import unnamed.DecoderInputBuffer;
import unnamed.DecoderOutputBuffer;
import kotlin.jvm.internal.DefaultConstructorMarker;
import unnamed.Format;
import unnamed.OutputBufferOwner;
import unnamed.SimpleDecoder;
import unnamed.SimpleOutputBuffer;

public final class TrierMpegMediaDecoder extends SimpleDecoder {

  /**
   * Input buffer size used when the caller passes zero or a negative size.
   */
  @Deprecated
  public static final int MAX_FRAME_BYTES = 2881;

  private static final Companion Companion = new Companion(null);

  public TrierMpegMediaDecoder(final int sampleRate, final int layer, final int initialInputBufferSize) {
    // Sixteen input and sixteen output buffers circulate between the player and decode.
    super(
      new DecoderInputBuffer[16], new SimpleOutputBuffer[16]
    );
    this.sampleRate = sampleRate;
    this.layer = layer;
    decoder = new TrierMpegDecoder();
    // 2304 shorts, so the decoder must not return more than 1152 samples per channel.
    pcm = new short[2304 * 1]; // room for one frame: 1152 samples * 2 channels
    // Starts empty and grows to the largest input seen; it never shrinks.
    frame = new byte[0];
    setInitialInputBufferSize(
      initialInputBufferSize <= 0 ? MAX_FRAME_BYTES : initialInputBufferSize
    );
  }

  private final int sampleRate;

  private final int layer;   // 1 | 2

  private final TrierMpegDecoder decoder;

  private final short[] pcm;

  private byte[] frame;

  @Override
  public String getName() {
    return "genx.trier-mpeg";
  }

  @Override
  public DecoderInputBuffer createInputBuffer() {
    return new DecoderInputBuffer(2);
  }

  @Override
  public SimpleOutputBuffer createOutputBuffer() {
    return new SimpleOutputBuffer(new OutputBufferOwner(22, this));
  }

  @Override
  public DecodeException createUnexpectedDecodeException(final Throwable throwable) {
    return new DecodeException("trier-mpeg-decode-failed", throwable);
  }

  public DecodeException decode(
    final DecoderInputBuffer inputBuffer,
    final SimpleOutputBuffer outputBuffer,
    final boolean resetPosition
  ) {
    // Drops decoder state on a discontinuity so old frames do not bleed into new output.
    if (resetPosition) this.decoder.reset();
    ByteBuffer buf = inputBuffer.data;
    if (buf == null) return null;
    int length = buf.remaining();
    if (this.frame.length < length) this.frame = new byte[length];
    buf.get(this.frame, 0, length);
    int samplesPerChannel = this.decoder.decode(this.frame, 0, length, this.pcm);
    if (samplesPerChannel == 0) {
      // Nothing decoded: output one frame of silence instead.
      samplesPerChannel = this.layer == 1 ? 384 : 1152;
      Arrays.fill(this.pcm, 0, samplesPerChannel * 2, (short) 0);
    }
    // Samples times 2 channels times 2 bytes; 1152 samples give 4608 bytes.
    int bytes = samplesPerChannel * 2 * 2;
    outputBuffer.timeUs = inputBuffer.timeUs;
    // An existing buffer is reused when it is large enough; the new one uses native order for the
    // short view.
    if (outputBuffer.data == null || outputBuffer.data.capacity() < bytes) {
      outputBuffer.data =
        ByteBuffer.allocateDirect(bytes).order(ByteOrder.nativeOrder());
    }
    // Position 0 and limit bytes bound the short view made below, so exactly samplesPerChannel * 2
    // shorts fit.
    outputBuffer.data.position(0);
    outputBuffer.data.limit(bytes);
    outputBuffer.data
      .order(ByteOrder.nativeOrder())
      .asShortBuffer()
      .put(this.pcm, 0, samplesPerChannel * 2);
    // The short view leaves this buffer readable from 0 to bytes, which the consumer reads.
    outputBuffer.data.position(0);
    outputBuffer.data.limit(bytes);
    return null;
  }

  public final Format outputFormat() {
    // The same PCM format supportsFormatInternal asks the sink to accept.
    return AudioFormats.pcmFormat(2, 2, this.sampleRate);
  }

  @Override
  public DecodeException decode(
    final DecoderInputBuffer inputBuffer,
    final DecoderOutputBuffer outputBuffer,
    final boolean resetPosition
  ) {
    return decode(inputBuffer, (SimpleOutputBuffer) outputBuffer, resetPosition);
  }

  public static final class Companion {

    public Companion(DefaultConstructorMarker marker) {
      this();
    }

    private Companion() {
    }
  }
}
