package com.lantabex.tv;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import unnamed.Checks;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.ranges.RangesKt;
import kotlin.Pair;

/**
 * Each instance carries synthesis history and per-frame scratch arrays, so one instance serves one
 * stream at a time; the static tables are read-only after the static block.
 */
public final class TrierMpegDecoder {
    public static final Companion Companion = new Companion(null);
    /**
     * Channel mode values taken from the top two bits of the fourth header byte; elsewhere the
     * code compares the mode against the literals 2 and 3 directly.
     */
    private static final int DUAL = 2;
    private static final int JOINT_STEREO = 1;
    private static final int MONO = 3;
    /**
     * Sample rates keyed by the two version bits; the header's rate index 0..2 picks an entry.
     * Rate index 3 and version 1 are rejected before this lookup, so it never misses.
     */
    private static final Map<Integer, int[]> RATES = MapsKt.mapOf(
            new Pair(Integer.valueOf(3), new int[]{44100, 48000, 32000}),
            new Pair(Integer.valueOf(2), new int[]{22050, 24000, 16000}),
            new Pair(Integer.valueOf(0), new int[]{11025, 12000, 8000})
    );
    /**
     * Bitrates in kbps indexed by the four-bit bitrate index; index 0 is free format with no
     * stated rate, and index 15 is rejected in header.
     */
    private static final int[] MPEG1_LAYER1 = {
            0, 32, 64, 96, 128, 160, 192, 224, 256, 288, 320, 352, 384, 416, 448
    };
    private static final int[] MPEG1_LAYER2 = {
            0, 32, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320, 384
    };
    private static final int[] LSF_LAYER1 = {
            0, 32, 48, 56, 64, 80, 96, 112, 128, 144, 160, 176, 192, 224, 256
    };
    private static final int[] LSF_LAYER2 = {
            0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160
    };
    /**
     * Code-word width for level counts that pack three samples into one code: 3³ = 27 fits in 5
     * bits, 5³ = 125 in 7 bits, 9³ = 729 in 10 bits.
     */
    private static final Map<Integer, Integer> GROUPED_BITS = MapsKt.mapOf(
            new Pair(Integer.valueOf(3), Integer.valueOf(5)),
            new Pair(Integer.valueOf(5), Integer.valueOf(7)),
            new Pair(Integer.valueOf(9), Integer.valueOf(10))
    );
    /**
     * Scale-factor multipliers indexed by the six-bit code, filled in the static block.
     */
    private static final float[] SCALE = new float[64];
    /**
     * Quantization level counts per allocation code, one array per allocation row; 0 means the
     * band has no samples. Values 3, 5 and 9 are read grouped, the others, all of the form 2^n−1,
     * with n bits each.
     */
    private static final int[] HIGH_A = {
            0, 3, 7, 15, 31, 63, 127, 255, 511, 1023, 2047, 4095, 8191, 16383, 32767, 65535
    };
    private static final int[] HIGH_B = {
            0, 3, 5, 7, 9, 15, 31, 63, 127, 255, 511, 1023, 2047, 4095, 8191, 65535
    };
    private static final int[] HIGH_C = {
            0, 3, 5, 7, 9, 15, 31, 65535
    };
    private static final int[] HIGH_D = {
            0, 3, 5, 65535
    };
    private static final int[] LOW_A = {
            0, 3, 5, 9, 15, 31, 63, 127, 255, 511, 1023, 2047, 4095, 8191, 16383, 32767
    };
    private static final int[] LOW_B = {
            0, 3, 5, 9, 15, 31, 63, 127
    };
    private static final int[] LSF_A = {
            0, 3, 5, 7, 9, 15, 31, 63, 127, 255, 511, 1023, 2047, 4095, 8191, 16383
    };
    private static final int[] LSF_B = {
            0, 3, 5, 9, 15, 31, 63, 127
    };
    private static final int[] LSF_C = {
            0, 3, 5, 9
    };
    /**
     * The first argument is how many bands carry data, the arrays are the candidate rows, and
     * rows(...) maps each band to a row. Here 3+8+12+7 = 30 band entries plus 32 padding zeros are
     * built, of which only the first 27 are consulted.
     */
    private static final Companion.Table TABLE_A = new Companion.Table(27, new int[][]{
            HIGH_A, HIGH_B, HIGH_C, HIGH_D
    }, Companion.rows(
            new Pair(0, 3), new Pair(1, 8), new Pair(2, 12),
            new Pair(3, 7)
    ));
    private static final Companion.Table TABLE_B = new Companion.Table(30, new int[][]{
            HIGH_A, HIGH_B, HIGH_C, HIGH_D
    }, Companion.rows(
            new Pair(0, 3), new Pair(1, 8), new Pair(2, 12),
            new Pair(3, 7)
    ));
    /**
     * Bands 0..1 use LOW_A (16 entries, 4-bit codes) and bands 2..11 LOW_B (8 entries, 3-bit
     * codes); this table stops at 8 bands, TABLE_D at 12.
     */
    private static final Companion.Table TABLE_C = new Companion.Table(8, new int[][]{
            LOW_A, LOW_B
    }, Companion.rows(new Pair(0, 2), new Pair(1, 10)));
    private static final Companion.Table TABLE_D = new Companion.Table(12, new int[][]{
            LOW_A, LOW_B
    }, Companion.rows(new Pair(0, 2), new Pair(1, 10)));
    /**
     * Used for every header whose version is not 3: 30 bands over rows of 16, 8 and 4 entries.
     */
    private static final Companion.Table TABLE_LSF = new Companion.Table(30, new int[][]{
            LSF_A, LSF_B, LSF_C
    }, Companion.rows(new Pair(0, 4), new Pair(1, 7), new Pair(2, 19)));
    /**
     * 64 rows by 32 columns of cosines; synthesize multiplies it by the 32 subband samples to get
     * 64 ring values.
     */
    private static final float[] MATRIX = new float[2048];
    /**
     * 512 window coefficients, the static table divided by 32768.
     */
    private static final float[] WINDOW;
    /**
     * Current 32 subband samples per output channel, filled by layerOne or layerTwo just before
     * each synthesize call.
     */
    private final float[][] subband = new float[2][32];
    /**
     * Per-channel ring of 1024 matrixed values; it survives across decode calls, so each frame's
     * output also depends on earlier frames until reset.
     */
    private final float[][] history = new float[2][1024];
    /**
     * Index in each ring where the newest 64 values begin; moves back 64 on each synthesize call
     * and wraps at 1024.
     */
    private final int[] historyStart = new int[2];
    /**
     * Per channel and band: the raw 4-bit code in Layer I, the level count from the table in Layer
     * II. Layer II writes only bands below the table limit and also reads only those.
     */
    private final int[][] allocation = new int[2][32];
    private final float[][][] scale = new float[2][32][3];
    /**
     * Scaled Layer II samples for the current granule, three per channel and band.
     */
    private final float[][][] values = new float[2][32][3];
    /**
     * Scratch for the three unscaled samples from readTriple, kept so a joint band can scale the
     * same samples by each channel's own factor.
     */
    private final float[] raw = new float[3];

    static {
        // Index 0 gives 2^1 = 2.0, index 3 gives 1.0, index 6 gives 0.5; every three steps halve
        // the value. Index 63 is forced to zero.
        for (int i = 0; i < 64; i++) {
            SCALE[i] = i == 63 ? 0.0f : (float) Math.pow(2.0, 1.0 - (((double) i) / 3.0d));
        }
        for (int i = 0; i < 2048; i++) {
            // Entry row r, column k is cos((2k+1)(r+16)π/64); e.g. index 33 is row 1, column 1,
            // cos(3·17·π/64).
            int row = i / 32;
            MATRIX[i] = (float) Math.cos((((i % 32) * 2) + 1) * (row + 16) * 3.14159265358979323846d / 64.0d);
        }
        float[] coefficients = {0.0f, -0.5f, -0.5f, -0.5f, -0.5f, -0.5f, -0.5f, -1.0f, -1.0f, -1.0f, -1.0f, -1.5f, -1.5f, -2.0f, -2.0f, -2.5f, -2.5f, -3.0f, -3.5f, -3.5f, -4.0f, -4.5f, -5.0f, -5.5f, -6.5f, -7.0f, -8.0f, -8.5f, -9.5f, -10.5f, -12.0f, -13.0f, -14.5f, -15.5f, -17.5f, -19.0f, -20.5f, -22.5f, -24.5f, -26.5f, -29.0f, -31.5f, -34.0f, -36.5f, -39.5f, -42.5f, -45.5f, -48.5f, -52.0f, -55.5f, -58.5f, -62.5f, -66.0f, -69.5f, -73.5f, -77.0f, -80.5f, -84.5f, -88.0f, -91.5f, -95.0f, -98.0f, -101.0f, -104.0f, 106.5f, 109.0f, 111.0f, 112.5f, 113.5f, 114.0f, 114.0f, 113.5f, 112.0f, 110.5f, 107.5f, 104.0f, 100.0f, 94.5f, 88.5f, 81.5f, 73.0f, 63.5f, 53.0f, 41.5f, 28.5f, 14.5f, -1.0f, -18.0f, -36.0f, -55.5f, -76.5f, -98.5f, -122.0f, -147.0f, -173.5f, -200.5f, -229.5f, -259.5f, -290.5f, -322.5f, -355.5f, -389.5f, -424.0f, -459.5f, -495.5f, -532.0f, -568.5f, -605.0f, -641.5f, -678.0f, -714.0f, -749.0f, -783.5f, -817.0f, -849.0f, -879.5f, -908.5f, -935.0f, -959.5f, -981.0f, -1000.5f, -1016.0f, -1028.5f, -1037.5f, -1042.5f, -1043.5f, -1040.0f, -1031.5f, 1018.5f, 1000.0f, 976.0f, 946.5f, 911.0f, 869.5f, 822.0f, 767.5f, 707.0f, 640.0f, 565.5f, 485.0f, 397.0f, 302.5f, 201.0f, 92.5f, -22.5f, -144.0f, -272.5f, -407.0f, -547.5f, -694.0f, -846.0f, -1003.0f, -1165.0f, -1331.5f, -1502.0f, -1675.5f, -1852.5f, -2031.5f, -2212.5f, -2394.0f, -2576.5f, -2758.5f, -2939.5f, -3118.5f, -3294.5f, -3467.5f, -3635.5f, -3798.5f, -3955.0f, -4104.5f, -4245.5f, -4377.5f, -4499.0f, -4609.5f, -4708.0f, -4792.5f, -4863.5f, -4919.0f, -4958.0f, -4979.5f, -4983.0f, -4967.5f, -4931.5f, -4875.0f, -4796.0f, -4694.5f, -4569.5f, -4420.0f, -4246.0f, -4046.0f, -3820.0f, -3567.0f, 3287.0f, 2979.5f, 2644.0f, 2280.5f, 1888.0f, 1467.5f, 1018.5f, 541.0f, 35.0f, -499.0f, -1061.0f, -1650.0f, -2266.5f, -2909.0f, -3577.0f, -4270.0f, -4987.5f, -5727.5f, -6490.0f, -7274.0f, -8077.5f, -8899.5f, -9739.0f, -10594.5f, -11464.5f, -12347.0f, -13241.0f, -14144.5f, -15056.0f, -15973.5f, -16895.5f, -17820.0f, -18744.5f, -19668.0f, -20588.0f, -21503.0f, -22410.5f, -23308.5f, -24195.0f, -25068.5f, -25926.5f, -26767.0f, -27589.0f, -28389.0f, -29166.5f, -29919.0f, -30644.5f, -31342.0f, -32009.5f, -32645.0f, -33247.0f, -33814.5f, -34346.0f, -34839.5f, -35295.0f, -35710.0f, -36084.5f, -36417.5f, -36707.5f, -36954.0f, -37156.5f, -37315.0f, -37428.0f, -37496.0f, 37519.0f, 37496.0f, 37428.0f, 37315.0f, 37156.5f, 36954.0f, 36707.5f, 36417.5f, 36084.5f, 35710.0f, 35295.0f, 34839.5f, 34346.0f, 33814.5f, 33247.0f, 32645.0f, 32009.5f, 31342.0f, 30644.5f, 29919.0f, 29166.5f, 28389.0f, 27589.0f, 26767.0f, 25926.5f, 25068.5f, 24195.0f, 23308.5f, 22410.5f, 21503.0f, 20588.0f, 19668.0f, 18744.5f, 17820.0f, 16895.5f, 15973.5f, 15056.0f, 14144.5f, 13241.0f, 12347.0f, 11464.5f, 10594.5f, 9739.0f, 8899.5f, 8077.5f, 7274.0f, 6490.0f, 5727.5f, 4987.5f, 4270.0f, 3577.0f, 2909.0f, 2266.5f, 1650.0f, 1061.0f, 499.0f, -35.0f, -541.0f, -1018.5f, -1467.5f, -1888.0f, -2280.5f, -2644.0f, -2979.5f, 3287.0f, 3567.0f, 3820.0f, 4046.0f, 4246.0f, 4420.0f, 4569.5f, 4694.5f, 4796.0f, 4875.0f, 4931.5f, 4967.5f, 4983.0f, 4979.5f, 4958.0f, 4919.0f, 4863.5f, 4792.5f, 4708.0f, 4609.5f, 4499.0f, 4377.5f, 4245.5f, 4104.5f, 3955.0f, 3798.5f, 3635.5f, 3467.5f, 3294.5f, 3118.5f, 2939.5f, 2758.5f, 2576.5f, 2394.0f, 2212.5f, 2031.5f, 1852.5f, 1675.5f, 1502.0f, 1331.5f, 1165.0f, 1003.0f, 846.0f, 694.0f, 547.5f, 407.0f, 272.5f, 144.0f, 22.5f, -92.5f, -201.0f, -302.5f, -397.0f, -485.0f, -565.5f, -640.0f, -707.0f, -767.5f, -822.0f, -869.5f, -911.0f, -946.5f, -976.0f, -1000.0f, 1018.5f, 1031.5f, 1040.0f, 1043.5f, 1042.5f, 1037.5f, 1028.5f, 1016.0f, 1000.5f, 981.0f, 959.5f, 935.0f, 908.5f, 879.5f, 849.0f, 817.0f, 783.5f, 749.0f, 714.0f, 678.0f, 641.5f, 605.0f, 568.5f, 532.0f, 495.5f, 459.5f, 424.0f, 389.5f, 355.5f, 322.5f, 290.5f, 259.5f, 229.5f, 200.5f, 173.5f, 147.0f, 122.0f, 98.5f, 76.5f, 55.5f, 36.0f, 18.0f, 1.0f, -14.5f, -28.5f, -41.5f, -53.0f, -63.5f, -73.0f, -81.5f, -88.5f, -94.5f, -100.0f, -104.0f, -107.5f, -110.5f, -112.0f, -113.5f, -114.0f, -114.0f, -113.5f, -112.5f, -111.0f, -109.0f, 106.5f, 104.0f, 101.0f, 98.0f, 95.0f, 91.5f, 88.0f, 84.5f, 80.5f, 77.0f, 73.5f, 69.5f, 66.0f, 62.5f, 58.5f, 55.5f, 52.0f, 48.5f, 45.5f, 42.5f, 39.5f, 36.5f, 34.0f, 31.5f, 29.0f, 26.5f, 24.5f, 22.5f, 20.5f, 19.0f, 17.5f, 15.5f, 14.5f, 13.0f, 12.0f, 10.5f, 9.5f, 8.5f, 8.0f, 7.0f, 6.5f, 5.5f, 5.0f, 4.5f, 4.0f, 3.5f, 3.5f, 3.0f, 2.5f, 2.5f, 2.0f, 2.0f, 1.5f, 1.5f, 1.0f, 1.0f, 1.0f, 1.0f, 0.5f, 0.5f, 0.5f, 0.5f, 0.5f, 0.5f};
        WINDOW = new float[512];
        // Scaled down by 32768 here; toPcm multiplies by 32768 again before rounding to 16 bits.
        for (int i = 0; i < 512; i++) {
            WINDOW[i] = coefficients[i] / 32768.0f;
        }
    }

    /**
     * Returns samples per channel and writes left/right pairs into output. Returns 0 when no valid
     * header is found, or when output is too small and Checks.fail returns. Otherwise it returns
     * the full frame count, even when the body failed and silence was written instead.
     */
    public final int decode(byte[] source, int offset, int length, short[] output) {
        Companion companion = Companion;
        Header header = companion.header(source, offset, length);
        if (header == null) {
            return 0;
        }
        int samplesPerFrame = header.getSamplesPerFrame();
        // Output interleaves both channels, so a Layer II frame needs 1152 × 2 = 2304 shorts.
        if (output.length < samplesPerFrame * 2) {
            Checks.fail("output too small");
            return 0;
        }
        // A free-format frame has no computed length, so the whole available length is taken as
        // the frame and its bitrate is derived from that byte count.
        int frameBytes = header.getFrameBytes() > 0 ? header.getFrameBytes() : length;
        int bitrateKbps = header.getBitrateKbps$app_universalRelease() > 0 ? header.getBitrateKbps$app_universalRelease() : companion.freeFormatKbps(header, frameBytes);
        // A frame running past the available bytes, or a derived bitrate of zero, produces silence
        // and still reports the full sample count.
        if (frameBytes > length || bitrateKbps <= 0) {
            return silence(output, samplesPerFrame);
        }
        // The reader ends at the frame end, so reads past the frame set overrun instead of
        // reaching into the next frame's bytes.
        BitReader bitReader = new BitReader(source, offset, offset + frameBytes);
        // skip the 32-bit header and, when present, the 16-bit CRC
        bitReader.skip(header.getCrc$app_universalRelease() ? 48 : 32);
        // Layer is only 1 or 2 here, since header returns null for the Layer III bit pattern.
        boolean decoded = header.getLayer() == 1 ? layerOne(bitReader, header, output) : layerTwo(bitReader, header, bitrateKbps, output);
        if (decoded) {
            // Overrun means some bits past the frame end were read as zeros; that output is
            // replaced by silence.
            if (!bitReader.getOverrun()) {
                return samplesPerFrame;
            }
        }
        return silence(output, samplesPerFrame);
    }

    /**
     * Clears the rings and their start indices so the next frame is not mixed with earlier audio.
     * Allocation and scale arrays stay as they are, because each frame rewrites every entry it
     * later reads.
     */
    public final void reset() {
        for (int i = 0; i < 2; i++) {
            float[] channelHistory = this.history[i];
            Arrays.fill(channelHistory, 0, channelHistory.length, 0.0f);
            this.historyStart[i] = 0;
        }
    }

    /**
     * Reads 4-bit allocations, then 6-bit scale factors for allocated bands, then 12 blocks of one
     * sample per band, synthesizing each block into 32 samples: 384 per channel. Returns false on
     * a forbidden code, after earlier blocks have already been written to output.
     */
    private final boolean layerOne(BitReader bitReader, Header header, short[] output) {
        int channels = header.getChannels();
        // In joint stereo, bands from bound upward share one allocation and one sample stream for
        // both channels; e.g. mode extension 1 gives bound 8.
        int bound = Companion.bound(header, 32);
        for (int band = 0; band < 32; band++) {
            for (int channel = 0; channel < channels; channel++) {
                // Below bound channel 1 reads its own allocation; at or above bound it copies
                // channel 0's.
                if (band < bound || channel != 1) {
                    int read = bitReader.read(4);
                    if (read == 15) {
                        return false;
                    }
                    this.allocation[channel][band] = read;
                } else {
                    int[] shared = this.allocation[1];
                    shared[band] = this.allocation[0][band];
                }
            }
        }
        for (int band = 0; band < 32; band++) {
            for (int channel = 0; channel < channels; channel++) {
                // Scale factors are read for channel 1 even in shared bands, because each channel
                // scales the shared sample by its own factor.
                if (this.allocation[channel][band] != 0) {
                    this.scale[channel][band][0] = Companion.scaleFactor(bitReader.read(6));
                }
            }
        }
        // Advances by 32 per block, so 12 blocks fill 384 samples per channel.
        int outputOffset = 0;
        for (int block = 0; block < 12; block++) {
            for (int band = 0; band < 32; band++) {
                boolean joint = band >= bound;
                for (int channel = 0; channel < channels; channel++) {
                    int allocated = this.allocation[channel][band];
                    if (allocated == 0) {
                        this.subband[channel][band] = 0.0f;
                    } else if (!joint || channel != 1) {
                        // Code n means n+1 bits and 2^(n+1)−1 levels; e.g. code 3 reads 4 bits
                        // giving values 0..14, and the all-ones value 15 is rejected.
                        int bits = allocated + 1;
                        int levels = (1 << bits) - 1;
                        int read = bitReader.read(bits);
                        if (read == levels) {
                            return false;
                        }
                        float dequantize = Companion.dequantize(read, levels);
                        float[] channelSubband = this.subband[channel];
                        channelSubband[band] = this.scale[channel][band][0] * dequantize;
                        // In a shared band the one sample read for channel 0 also feeds channel 1,
                        // scaled by channel 1's factor; channel 1 reads no bits there.
                        if (joint && channels == 2) {
                            this.subband[1][band] = dequantize * this.scale[1][band][0];
                        }
                    }
                }
            }
            // For mono and mode 2 frames both output channels carry channel 0's subband samples.
            if (channels == 1 || header.getMode$app_universalRelease() == 2) {
                float[] first = this.subband[0];
                System.arraycopy(first, 0, this.subband[1], 0, first.length);
            }
            synthesize(output, outputOffset);
            outputOffset += 32;
        }
        return true;
    }

    /**
     * Reads allocation codes whose width and meaning come from the chosen table, 2-bit
     * scale-factor selections for allocated bands, one to three scale factors each, then 12
     * granules of three samples per band. Each granule makes three synthesis calls: 12 × 3 × 32 =
     * 1152 samples per channel.
     */
    private final boolean layerTwo(BitReader bitReader, Header header, int bitrateKbps, short[] output) {
        Companion.Table allocationTable = Companion.allocationTable(header, bitrateKbps);
        int limit = allocationTable.getLimit();
        int channels = header.getChannels();
        // bound is capped at the table's band count; for mono it is 0, but channels is 1, so
        // channel 1 is never visited.
        int bound = Companion.bound(header, limit);
        // New per call; entries for unallocated bands stay 0 and are not consulted.
        int[][] selection = new int[2][];
        for (int i = 0; i < 2; i++) {
            selection[i] = new int[32];
        }
        for (int band = 0; band < limit; band++) {
            // Width follows the band's row: 4, 3 or 2 bits for rows of 16, 8 or 4 entries.
            int width = allocationTable.width(band);
            for (int channel = 0; channel < channels; channel++) {
                if (band < bound || channel != 1) {
                    // The code is turned straight into a level count, so allocation holds 0 for an
                    // empty band or the number of quantization levels.
                    this.allocation[channel][band] = allocationTable.levels(band, bitReader.read(width));
                } else {
                    int[] shared = this.allocation[1];
                    shared[band] = this.allocation[0][band];
                }
            }
        }
        // Selections are read for every allocated band and channel, including channel 1 in shared
        // bands, since scale factors stay per channel.
        for (int band = 0; band < limit; band++) {
            for (int channel = 0; channel < channels; channel++) {
                if (this.allocation[channel][band] != 0) {
                    selection[channel][band] = bitReader.read(2);
                }
            }
        }
        // the selection decides which of the three parts share a scale factor
        for (int band = 0; band < limit; band++) {
            for (int channel = 0; channel < channels; channel++) {
                if (this.allocation[channel][band] != 0) {
                    float[] factors = this.scale[channel][band];
                    int mode = selection[channel][band];
                    // Mode 0 sends three factors; mode 1 shares the first for parts 0 and 1; mode
                    // 3 shares the second for parts 1 and 2; mode 2 sends one for all three.
                    if (mode == 0) {
                        factors[0] = Companion.scaleFactor(bitReader.read(6));
                        factors[1] = Companion.scaleFactor(bitReader.read(6));
                        factors[2] = Companion.scaleFactor(bitReader.read(6));
                    } else if (mode == 1) {
                        float scaleFactor = Companion.scaleFactor(bitReader.read(6));
                        factors[0] = scaleFactor;
                        factors[1] = scaleFactor;
                        factors[2] = Companion.scaleFactor(bitReader.read(6));
                    } else if (mode != 2) {
                        factors[0] = Companion.scaleFactor(bitReader.read(6));
                        float scaleFactor = Companion.scaleFactor(bitReader.read(6));
                        factors[1] = scaleFactor;
                        factors[2] = scaleFactor;
                    } else {
                        float scaleFactor = Companion.scaleFactor(bitReader.read(6));
                        factors[0] = scaleFactor;
                        factors[1] = scaleFactor;
                        factors[2] = scaleFactor;
                    }
                }
            }
        }
        int outputOffset = 0;
        for (int granule = 0; granule < 12; granule++) {
            // Parts 0, 1 and 2 cover granules 0–3, 4–7 and 8–11; e.g. granule 5 uses scale factor
            // 1.
            int part = granule / 4;
            for (int band = 0; band < limit; band++) {
                for (int channel = 0; channel < channels; channel++) {
                    int levels = this.allocation[channel][band];
                    float[] triple = this.values[channel][band];
                    if (levels == 0) {
                        triple[0] = 0.0f;
                        triple[1] = 0.0f;
                        triple[2] = 0.0f;
                    } else if (band < bound || channel != 1) {
                        // A failed read aborts the frame, and decode then writes silence over the
                        // whole frame.
                        if (!readTriple(bitReader, levels, this.raw)) {
                            return false;
                        }
                        for (int i = 0; i < 3; i++) {
                            triple[i] = this.raw[i] * this.scale[channel][band][part];
                        }
                        // In shared bands the same raw triple is scaled again for channel 1, as in
                        // Layer I.
                        if (band >= bound && channels == 2) {
                            for (int i = 0; i < 3; i++) {
                                this.values[1][band][i] = this.raw[i] * this.scale[1][band][part];
                            }
                        }
                    }
                }
            }
            // Each of the three samples in a triple becomes one 32-band synthesis step; bands at
            // or above limit are set to zero.
            for (int sample = 0; sample < 3; sample++) {
                for (int channel = 0; channel < 2; channel++) {
                    // Both output channels are always filled; mono and mode 2 frames draw both
                    // from channel 0.
                    int sourceChannel = channels == 1 || header.getMode$app_universalRelease() == 2 ? 0 : channel;
                    for (int band = 0; band < 32; band++) {
                        this.subband[channel][band] = band < limit ? this.values[sourceChannel][band][sample] : 0.0f;
                    }
                }
                synthesize(output, outputOffset);
                outputOffset += 32;
            }
        }
        return true;
    }

    /**
     * Reads three quantized values for one band and stores them in out, dequantized but not
     * scaled; returns false for a code outside the level count.
     */
    private final boolean readTriple(BitReader bitReader, int levels, float[] out) {
        if (levels == 3 || levels == 5 || levels == 9) {
            // three samples packed into one code word
            int bits = ((Number) MapsKt.getValue(GROUPED_BITS, Integer.valueOf(levels))).intValue();
            int read = bitReader.read(bits);
            // Codes of levels³ or more cannot come from three digits and are rejected; e.g. with 3
            // levels, 27..31 fail.
            if (read >= levels * levels * levels) {
                return false;
            }
            // Digits come out least significant first: with 3 levels, code 14 gives 2, 1, 1, i.e.
            // (2·2−2)/3 ≈ 0.667, then 0 and 0.
            for (int i = 0; i < 3; i++) {
                out[i] = Companion.dequantize(read % levels, levels);
                read /= levels;
            }
        } else {
            // Bit length of the level count: 7 gives 3 bits, 65535 gives 16. The all-ones value
            // equals levels and is rejected.
            int bits = 32 - Integer.numberOfLeadingZeros(levels);
            int i = 0;
            while (i < 3) {
                int read = bitReader.read(bits);
                if (read == levels) {
                    return false;
                }
                out[i] = Companion.dequantize(read, levels);
                i++;
            }
        }
        return true;
    }

    /**
     * Zeroes both channels of the first samples frames and returns that count, so a bad frame
     * still reports its full length.
     */
    private final int silence(short[] output, int samples) {
        Arrays.fill(output, 0, samples * 2, (short) 0);
        return samples;
    }

    /**
     * Turns each channel's 32 subband samples into 32 PCM samples at offset. It first stores 64
     * matrixed values at the newest ring slot, then sums 16 windowed ring entries, taken from
     * eight 128-value spans, for each output sample.
     */
    private final void synthesize(short[] output, int offset) {
        for (int channel = 0; channel < 2; channel++) {
            float[] channelHistory = this.history[channel];
            int[] starts = this.historyStart;
            // Moving back 64 makes the new values the most recent; & 1023 wraps, e.g. start 0
            // becomes 960.
            int start = (starts[channel] - 64) & 1023;
            starts[channel] = start;
            float[] channelSubband = this.subband[channel];
            for (int i = 0; i < 64; i++) {
                // One MATRIX row times the 32 subband samples gives one ring value.
                int row = i * 32;
                float sum = 0.0f;
                for (int band = 0; band < 32; band++) {
                    sum += MATRIX[row + band] * channelSubband[band];
                }
                channelHistory[(start + i) & 1023] = sum;
            }
            for (int i = 0; i < 32; i++) {
                float sum = 0.0f;
                for (int j = 0; j < 8; j++) {
                    // For step j the taps sit at ring offsets 128j+i and 128j+96+i from start and
                    // pair with window entries 64j+i and 64j+32+i, so over the 32 outputs every
                    // window value is used once.
                    int base = (j * 128) + start;
                    float partial = sum + (channelHistory[(base + i) & 1023] * WINDOW[(j * 64) + i]);
                    sum = partial + (channelHistory[((base + 96) + i) & 1023] * WINDOW[(j * 64) + 32 + i]);
                }
                // Sample i lands at short index 2·(offset+i)+channel; e.g. offset 32, i 0, channel
                // 1 gives 65.
                output[((offset + i) << 1) + channel] = Companion.toPcm(sum);
            }
        }
    }

    /**
     * Immutable result of Companion.header; frameBytes and bitrateKbps are 0 for free-format
     * frames.
     */
    public static final class Header {
        private final int bitrateKbps;
        private final int channels;
        private final boolean crc;
        private final int frameBytes;
        private final int layer;
        private final int mode;
        private final int modeExtension;
        private final int padding;
        private final int sampleRate;
        private final int samplesPerFrame;
        private final int version;

        public Header(int version, int layer, int sampleRate, int channels, int samplesPerFrame, int frameBytes,
                int bitrateKbps, int mode, int modeExtension, int padding, boolean crc) {
            this.version = version;
            this.layer = layer;
            this.sampleRate = sampleRate;
            this.channels = channels;
            this.samplesPerFrame = samplesPerFrame;
            this.frameBytes = frameBytes;
            this.bitrateKbps = bitrateKbps;
            this.mode = mode;
            this.modeExtension = modeExtension;
            this.padding = padding;
            this.crc = crc;
        }

        public final int getBitrateKbps$app_universalRelease() {
            return this.bitrateKbps;
        }

        public final int getChannels() {
            return this.channels;
        }

        public final boolean getCrc$app_universalRelease() {
            return this.crc;
        }

        public final int getFrameBytes() {
            return this.frameBytes;
        }

        public final int getLayer() {
            return this.layer;
        }

        public final int getMode$app_universalRelease() {
            return this.mode;
        }

        public final int getModeExtension$app_universalRelease() {
            return this.modeExtension;
        }

        public final int getPadding$app_universalRelease() {
            return this.padding;
        }

        public final int getSampleRate() {
            return this.sampleRate;
        }

        public final int getSamplesPerFrame() {
            return this.samplesPerFrame;
        }

        public final int getVersion() {
            return this.version;
        }
    }

    /**
     * Static helpers used by every decoder: header parsing, table selection, the shared-band bound
     * and sample conversions.
     */
    public static final class Companion {
        private Companion() {
        }

        /**
         * The marker argument is ignored; this only delegates to the private constructor.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Expands (row, count) pairs into a band-to-row array and appends 32 zeros, so bands past
         * those listed map to row 0. E.g. (0,2),(1,10) yields two 0s, ten 1s and 32 more 0s: 44
         * entries.
         */
        private final int[] rows(Pair... pairs) {
            ArrayList entries = new ArrayList();
            for (Pair pair : pairs) {
                int row = ((Number) pair.getFirst()).intValue();
                int count = ((Number) pair.getSecond()).intValue();
                ArrayList repeated = new ArrayList(count);
                for (int i = 0; i < count; i++) {
                    repeated.add(Integer.valueOf(row));
                }
                entries.addAll(repeated);
            }
            int size = entries.size();
            int[] result = new int[size];
            int index = 0;
            for (Object entry : entries) {
                result[index] = ((Number) entry).intValue();
                index++;
            }
            // followed by 32 entries of row 0
            int[] padded = Arrays.copyOf(result, size + 32);
            System.arraycopy(new int[32], 0, padded, size, 32);
            return padded;
        }

        /**
         * Parses the four header bytes at offset and returns null when any check fails; no bytes
         * beyond those four are read.
         */
        public final Header header(byte[] source, int offset, int length) {
            int[] bitrates;
            // Needs four readable bytes and a first byte of all ones; the next check also requires
            // the top three bits of the second byte.
            if (offset < 0 || length < 4 || offset > source.length - 4 || (source[offset] & 255) != 255) {
                return null;
            }
            int second = source[offset + 1] & 255;
            if ((second & 224) != 224) {
                return null;
            }
            int third = source[offset + 2] & 255;
            int fourth = source[offset + 3] & 255;
            int version = (second >> 3) & 3;
            int layerBits = (second >> 1) & 3;
            // Version bits 1 and layer bits 0 are reserved, and layer bits 1 denote Layer III,
            // which is not handled; all three return null.
            if (version == 1 || layerBits == 0 || layerBits == 1) {
                return null;
            }
            // Layer bits 3 give layer 1, and bits 2 give layer 2.
            int layer = 4 - layerBits;
            // A cleared protection bit means a 16-bit CRC follows the header.
            boolean crc = (second & 1) == 0;
            int bitrateIndex = third >> 4;
            int rateIndex = (third >> 2) & 3;
            // Bitrate index 15 and rate index 3 are invalid and rejected.
            if (bitrateIndex == 15 || rateIndex == 3) {
                return null;
            }
            int padding = (third >> 1) & 1;
            // Top two bits of the fourth byte; mode 3 yields one channel below.
            int mode = fourth >> 6;
            int sampleRate = MapsKt.getValue(RATES, Integer.valueOf(version))[rateIndex];
            if (version == 3 && layer == 1) {
                bitrates = MPEG1_LAYER1;
            } else if (version == 3) {
                bitrates = MPEG1_LAYER2;
            } else {
                bitrates = layer == 1 ? LSF_LAYER1 : LSF_LAYER2;
            }
            int bitrateKbps = bitrates[bitrateIndex];
            int frameBytes = 0;
            if (bitrateKbps != 0) {
                if (layer == 1) {
                    frameBytes = (((bitrateKbps * 12000) / sampleRate) + padding) * 4;
                } else {
                    frameBytes = ((bitrateKbps * 144000) / sampleRate) + padding;
                }
            }
            return new Header(version, layer, sampleRate, mode == 3 ? 1 : 2, layer == 1 ? 384 : 1152, frameBytes, bitrateKbps, mode, (fourth >> 4) & 3, padding, crc);
        }

        /**
         * Versions other than 3 always use TABLE_LSF; otherwise the per-channel bitrate and the
         * sample rate decide. E.g. 192 kbps stereo at 44100 Hz gives 96 per channel, above 80 and
         * not 48000 Hz, so TABLE_B with 30 bands.
         */
        private final Table allocationTable(Header header, int bitrateKbps) {
            if (header.getVersion() != 3) {
                return TABLE_LSF;
            }
            if (header.getChannels() != 1) {
                bitrateKbps /= 2;
            }
            if (bitrateKbps <= 48) {
                return header.getSampleRate() == 32000 ? TABLE_D : TABLE_C;
            } else if (bitrateKbps <= 80) {
                return TABLE_A;
            } else {
                return header.getSampleRate() == 48000 ? TABLE_A : TABLE_B;
            }
        }

        /**
         * First band shared between channels: joint stereo gives 4, 8, 12 or 16 for extensions
         * 0–3, capped at limit; mode 3 gives 0, and other modes give limit, meaning no sharing.
         */
        private final int bound(Header header, int limit) {
            int mode = header.getMode$app_universalRelease();
            if (mode == TrierMpegDecoder.JOINT_STEREO) {
                return Math.min((header.getModeExtension$app_universalRelease() + 1) * 4, limit);
            } else if (mode != 3) {
                return limit;
            } else {
                return 0;
            }
        }

        /**
         * Inverts the frame-length formulas in header to get kbps from a byte count. E.g. Layer I,
         * 48000 Hz, 384 bytes, no padding: 48000·96/12/1000 = 384; Layer II, 48000 Hz, 417 bytes:
         * 48000·417/144/1000 = 139.
         */
        private final int freeFormatKbps(Header header, int frameBytes) {
            if (header.getLayer() == 1) {
                int sampleRate = header.getSampleRate();
                return ((((sampleRate * (frameBytes / 4)) - (sampleRate * header.getPadding$app_universalRelease())) / 12) / 1000);
            }
            int sampleRate = header.getSampleRate();
            return (((sampleRate * (frameBytes - header.getPadding$app_universalRelease())) / 144) / 1000);
        }

        private final float scaleFactor(int index) {
            return TrierMpegDecoder.SCALE[index];
        }

        /**
         * Maps 0..levels−1 symmetrically around zero: with 7 levels, 0 gives −6/7, 3 gives 0 and 6
         * gives 6/7.
         */
        private final float dequantize(int value, int levels) {
            return ((value * 2.0f) - ((float) (levels - 1))) / ((float) levels);
        }

        /**
         * Scales to 16-bit range, rounds to nearest and clamps to −32768..32767; e.g. 1.2 gives
         * 39322 before it is clamped to 32767. NaN goes to Checks.fail and yields 0 if that call
         * returns.
         */
        private final short toPcm(float sample) {
            float scaled = sample * 32768.0f;
            if (!Float.isNaN(scaled)) {
                return (short) RangesKt.coerceIn(Math.round(scaled), -32768, (int) Short.MAX_VALUE);
            }
            Checks.fail("Cannot round NaN value.");
            return 0;
        }

        /**
         * Layer II allocation table: the number of coded bands, the candidate level rows, and
         * rowOf, which maps each band to a row.
         */
        public static final class Table {
            private static final TableCompanion COMPANION = new TableCompanion(null);
            private static final Map<Integer, Integer> WIDTHS = MapsKt.mapOf(
                    new Pair(16, 4), new Pair(8, 3), new Pair(4, 2)
            );
            private final int limit;
            private final int[][] rows;
            private final int[] rowOf;

            public Table(int limit, int[][] rows, int[] rowOf) {
                this.limit = limit;
                this.rows = rows;
                this.rowOf = rowOf;
            }

            public final int getLimit() {
                return this.limit;
            }

            /**
             * Maps an allocation code to the band's level count, with 0 meaning no samples. Codes
             * outside the row give 0, though width always reads a code that fits the row.
             */
            public final int levels(int band, int index) {
                int[] row = this.rows[this.rowOf[band]];
                if (index < 0 || index >= row.length) {
                    return 0;
                }
                return row[index];
            }

            /**
             * The code width is log2 of the row length: 16 gives 4, 8 gives 3, 4 gives 2. Any
             * other length has no entry, and getValue throws.
             */
            public final int width(int band) {
                return ((Number) MapsKt.getValue(WIDTHS, Integer.valueOf(this.rows[this.rowOf[band]].length))).intValue();
            }

            public static final class TableCompanion {
                private TableCompanion() {
                }

                public TableCompanion(DefaultConstructorMarker marker) {
                    this();
                }

                public final Map<Integer, Integer> getWIDTHS() {
                    return Table.WIDTHS;
                }
            }
        }
    }

    /**
     * Reads bits most significant first from the bytes before end; reads beyond end yield zero
     * bits and set overrun instead of throwing, and decode checks overrun after the frame.
     */
    public static final class BitReader {
        private final byte[] bytes;
        private long bit;
        private final int end;
        private boolean overrun;

        public BitReader(byte[] bytes, int offset, int end) {
            this.bytes = bytes;
            this.end = end;
            // The position is kept in bits as a long, so offset·8 cannot overflow an int.
            this.bit = ((long) offset) * 8;
        }

        public final boolean getOverrun() {
            return this.overrun;
        }

        /**
         * Returns count bits as an unsigned value; count must stay below 32 to fit an int, and
         * here it is at most 16. E.g. reading 3 bits of byte 0xB4 gives 101 = 5.
         */
        public final int read(int count) {
            int result = 0;
            for (int i = 0; i < count; i++) {
                long position = this.bit;
                int index = (int) (position >> 3);
                int value = 0;
                if (index < this.end) {
                    value = (this.bytes[index] >> (7 - ((int) (position & 7)))) & 1;
                } else {
                    this.overrun = true;
                }
                result = (result << 1) | value;
                this.bit = position + 1;
            }
            return result;
        }

        /**
         * Advances without reading; overrun is set once the new position passes the last bit of
         * the byte before end.
         */
        public final void skip(int count) {
            long position = this.bit + ((long) count);
            this.bit = position;
            if (((position + 7) >> 3) > ((long) this.end)) {
                this.overrun = true;
            }
        }
    }
}
