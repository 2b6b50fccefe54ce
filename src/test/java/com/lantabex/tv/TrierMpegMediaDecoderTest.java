package com.lantabex.tv;

import static org.junit.Assert.assertEquals;

import java.io.InputStream;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;

import org.junit.Test;

import unnamed.DecoderInputBuffer;
import unnamed.Format;
import unnamed.SimpleOutputBuffer;

public class TrierMpegMediaDecoderTest {
    /** Bytes of one 24 ms MPEG-1 Layer II frame at 48 kHz and 192 kbit/s. */
    private static final int FRAME = 576;

    private static TrierMpegMediaDecoder decoder() {
        Format format = new Format();
        format.sampleMimeType = "audio/mpeg-L2";
        format.sampleRate = 48_000;
        return new TrierMpegRenderer(null, null, pcm -> true).createDecoder(format, null);
    }

    /** Decodes one frame and returns its interleaved stereo samples. */
    private static short[] decode(TrierMpegMediaDecoder decoder, byte[] stream, int offset, long timeUs) throws Exception {
        DecoderInputBuffer input = decoder.dequeueInputBuffer();
        input.data.put(stream, offset, FRAME).flip();
        input.timeUs = timeUs;
        decoder.queueInputBuffer(input);
        SimpleOutputBuffer output = (SimpleOutputBuffer) decoder.dequeueOutputBuffer();
        assertEquals(timeUs, output.timeUs);
        ShortBuffer samples = output.data.order(ByteOrder.nativeOrder()).asShortBuffer();
        short[] pcm = new short[samples.remaining()];
        samples.get(pcm);
        output.release();
        return pcm;
    }

    private static double tone(double scale, double hertz, int sample) {
        return scale * 32767 * Math.sin(2 * Math.PI * hertz * sample / 48_000);
    }

    /**
     * tone-48k-stereo.mp2 was made here by twolame 0.4.0 (-r -s 48000 -N 2 -m s -b 192) from 16-bit PCM
     * with 1 kHz at half scale on the left and 1.5 kHz at a quarter on the right.
     */
    @Test
    public void layerTwoFramesDecodeToTheEncodedTone() throws Exception {
        byte[] stream;
        try (InputStream in = getClass().getResourceAsStream("/tone-48k-stereo.mp2")) {
            stream = in.readAllBytes();
        }
        TrierMpegMediaDecoder decoder = decoder();
        short[] pcm = new short[stream.length / FRAME * 2304];
        for (int frame = 0; frame * FRAME < stream.length; frame++) {
            short[] samples = decode(decoder, stream, frame * FRAME, frame * 24_000L);
            assertEquals(2304, samples.length);
            System.arraycopy(samples, 0, pcm, frame * 2304, 2304);
        }
        // Encoder and synthesis filter together delay the tone by 481 samples; the first two frames hold its onset.
        for (int sample = 2304; sample < pcm.length / 2; sample++) {
            assertEquals(tone(0.5, 1000, sample - 481), pcm[2 * sample], 2);
            assertEquals(tone(0.25, 1500, sample - 481), pcm[2 * sample + 1], 2);
        }
    }

    @Test
    public void anUndecodableFrameGivesAFrameOfSilence() throws Exception {
        short[] samples = decode(decoder(), new byte[FRAME], 0, 0);
        assertEquals(2304, samples.length);
        for (short sample : samples) assertEquals(0, sample);
    }
}
