/*
 * Wraps a native MPEG-2 video decoder handle in the SimpleDecoder buffer model. The handle is
 * created when the object is constructed and destroyed in release. decode pushes each input into
 * native code, asks for the next ready picture, and stores its frame handle, timestamp and size in
 * the output buffer, or marks the buffer to be skipped when none is ready. render draws a frame to
 * a Surface; releasing an output buffer returns its frame to native code and clears the handle.
 * Every 1800 decoded inputs the native counters are logged on one line.
 */
package com.lantabex.tv;

import android.util.Log;
import android.view.Surface;

import java.nio.ByteBuffer;
import java.util.Arrays;

import unnamed.DecodeException;
import unnamed.DecoderInputBuffer;
import unnamed.DecoderOutputBuffer;
import unnamed.OutputBufferOwner;
import unnamed.SimpleDecoder;
import unnamed.VideoDecoderOutputBuffer;
import unnamed.Preconditions;
import unnamed.Strings;

public final class TrierMpegVideoDecoder extends SimpleDecoder {

  /**
   * Every native call below takes this handle; it is invalid after release.
   */
  private final long handle = TrierMpegVideoNative.INSTANCE.create();

  /**
   * Filled by next: index 0 is the picture timestamp, 1 the width, 2 the height.
   */
  private final long[] info = new long[3];

  /**
   * Filled by native counters; the log below reads all 36 entries.
   */
  private final long[] counters = new long[36];

  /**
   * Counts inputs accepted by native decode and drives the log cadence.
   */
  private long decoded = 0L;

  public TrierMpegVideoDecoder(final int initialInputBufferSize) {
    super(
      new DecoderInputBuffer[8], new VideoDecoderOutputBuffer[8]
    );
    this.setInitialInputBufferSize(initialInputBufferSize);
  }

  @Override
  public String getName() {
    return "genx.trier-mpeg-video";
  }

  @Override
  public DecoderInputBuffer createInputBuffer() {
    return new DecoderInputBuffer(2);
  }

  @Override
  public VideoDecoderOutputBuffer createOutputBuffer() {
    return new VideoDecoderOutputBuffer(new OutputBufferOwner(23, this));
  }

  @Override
  public DecodeException createUnexpectedDecodeException(final Throwable error) {
    return new DecodeException("trier-mpeg-video-failed", error);
  }

  public DecodeException decode(
    final DecoderInputBuffer inputBuffer,
    final VideoDecoderOutputBuffer outputBuffer,
    final boolean resetPosition
  ) {
    // Flushes native state on a discontinuity before the new input is fed.
    if (resetPosition) TrierMpegVideoNative.INSTANCE.flush(handle);
    ByteBuffer buf = inputBuffer.data;
    if (buf == null) return null;
    if (
      TrierMpegVideoNative.INSTANCE.decode(this.handle, buf, buf.limit(), inputBuffer.timeUs) ==
        -1
    ) return new DecodeException("trier-mpeg-video-unsupported");
    // 0 means no picture is ready yet.
    long frame = TrierMpegVideoNative.INSTANCE.next(this.handle, this.info);
    this.decoded++;
    // Logs on every 1800th accepted input.
    if (this.decoded % 1800L == 0L) {
      TrierMpegVideoNative.INSTANCE.counters(this.handle, this.counters);
      // Divisors are clamped to 1 to avoid division by zero; with counters[0] = 0, meanUs is
      // counters[4] / 1.
      long pictures = this.counters[0] < 1 ? 1 : this.counters[0];
      // mhz = counters[11] / counters[10] / 1000 with the same clamp on counters[10].
      long mhzDivisor = this.counters[10] < 1 ? 1 : this.counters[10];
      // Checks that index 26 is within the array before copying.
      Preconditions.checkRangeEnd(26, this.counters.length);
      // Copies entries 18 to 25, eight values, joined below with commas.
      long[] cpus = Arrays.copyOfRange(this.counters, 18, 26);
      StringBuilder cpuList = new StringBuilder();
      int index = 0;
      for (long cpu : cpus) {
        index++;
        if (index > 1) cpuList.append(",");
        cpuList.append(cpu);
      }
      Log.i(
        "TrierMpegVideo", "in=" + this.counters[0] + " out=" + this.counters[1] +
          " drawn=" + this.counters[2] + " lastDraw=" + this.counters[3] +
          " meanUs=" + (this.counters[4] / pictures) +
          " p95Us=" + this.counters[5] + " p99Us=" + this.counters[6] +
          " maxUs=" + this.counters[7] + " overRun=" + this.counters[8] +
          " cpuUs=" + (this.counters[9] / pictures) + " mhz=" +
          (this.counters[11] / mhzDivisor) / 1000 + " held=" + this.counters[12] +
          " heldMax=" + this.counters[13] +
          " latencyUs=" + this.counters[14] + " latencyP95Us=" + this.counters[15] +
          " latencyMaxUs=" + this.counters[16] +
          " periodUs=" + this.counters[17] +
          " cpus=" + cpuList + " maxPressureUs=" + this.counters[26] +
          " bursts=" + this.counters[27] +
          " recoveryPictures=" + this.counters[28] +
          " recoveryUs=" + this.counters[29] +
          " heldMin=" + this.counters[30] +
          " moves=" + this.counters[31] +
          " autotune=" + this.counters[32] +
          " workers=" + (this.counters[33]) +
          " kit=" + this.counters[34] +
          " decodeCpuUs=" + this.counters[35] / pictures
      );
    }
    // With no picture the input timestamp is kept, so the skipped buffer still carries a time.
    outputBuffer.timeUs = frame == 0L ? inputBuffer.timeUs : this.info[0];
    outputBuffer.mode = 1;
    if (frame == 0L) {
      // No frame to draw; the buffer is skipped and holds no frame handle.
      outputBuffer.shouldBeSkipped = true;
      return null;
    }
    // The output buffer holds this native frame until releaseOutputBuffer returns it.
    outputBuffer.frameHandle = frame;
    outputBuffer.width = (int) this.info[1];
    outputBuffer.height = (int) this.info[2];
    return null;
  }

  public void releaseOutputBuffer(final VideoDecoderOutputBuffer buffer) {
    long frame = buffer.frameHandle;
    // 0 means no frame; clearing the handle afterwards stops a second release from freeing it
    // again.
    if (frame != 0) TrierMpegVideoNative.INSTANCE.release(this.handle, frame);
    buffer.frameHandle = 0;
    super.releaseOutputBuffer(buffer);
  }

  @Override
  public void release() {
    // The base release runs first, then the native handle is destroyed; it must not be used
    // afterwards.
    super.release();
    TrierMpegVideoNative.INSTANCE.destroy(this.handle);
  }

  public final void render(
    final VideoDecoderOutputBuffer buffer, final Surface surface
  )
    throws DecodeException {
    int rc = TrierMpegVideoNative.INSTANCE.render(this.handle, buffer.frameHandle, surface);
    // The buffer is released before rc is checked, so it goes back whether or not drawing
    // succeeded; a non-zero rc becomes a DecodeException carrying the code.
    buffer.release();
    if (rc != 0) {
      throw new DecodeException(
        Strings.withPrefix(rc, "trier-mpeg-video-render-")
      );
    }
  }

  @Override
  public void releaseOutputBuffer(final DecoderOutputBuffer buffer) {
    releaseOutputBuffer((VideoDecoderOutputBuffer) buffer);
  }

  @Override
  public DecodeException decode(
    final DecoderInputBuffer inputBuffer,
    final DecoderOutputBuffer outputBuffer,
    final boolean resetPosition
  ) {
    return decode(inputBuffer, (VideoDecoderOutputBuffer) outputBuffer, resetPosition);
  }

  // Called by the output buffers' owner when a buffer is released.
  public static void onOutputBufferReleased(TrierMpegVideoDecoder decoder, VideoDecoderOutputBuffer buffer) {
    releaseOutput(decoder, buffer);
  }

  private static final void releaseOutput(
    TrierMpegVideoDecoder decoder, VideoDecoderOutputBuffer buffer
  ) {
    decoder.releaseOutputBuffer(buffer);
  }
}
