/*
 * Checks which renderers GenXRenderersFactory builds and in what order, using Robolectric's codec
 * list shadow to decide which platform decoders exist. Each test registers codecs with addDecoder
 * before building a factory, because the factory and selector read the codec list when they run.
 * TrierMpegRenderer takes MPEG Layer II audio ahead of the platform audio renderer.
 * TrierMpegVideoRenderer comes after the platform video renderer and is left out once a
 * non-software MPEG-2 video decoder is registered. NativeVideoPlugin.selectDecodersLambda is
 * checked for decoder order and for live audio.
 */
package com.lantabex.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.media.MediaCodecInfo.CodecCapabilities;
import android.media.MediaFormat;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.MediaCodecInfoBuilder.CodecCapabilitiesBuilder;
import org.robolectric.shadows.ShadowMediaCodecList;

import unnamed.Format;
import unnamed.MediaCodecAudioRenderer;
import unnamed.MediaCodecVideoRenderer;
import unnamed.Renderer;
import unnamed.MediaCodecInfo;
import unnamed.LiveDecoderSelector;

@RunWith(RobolectricTestRunner.class)
public class GenXRenderersFactoryTest {
    private static void addDecoder(String name, MediaFormat format, boolean softwareOnly) {
        CodecCapabilitiesBuilder capabilities = CodecCapabilitiesBuilder.newBuilder().setMediaFormat(format);
        // Only video codecs get a colour format; YUV420 flexible is the one given.
        if (format.getString(MediaFormat.KEY_MIME).startsWith("video/")) {
            capabilities.setColorFormats(new int[] {CodecCapabilities.COLOR_FormatYUV420Flexible});
        }
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName(name).setIsSoftwareOnly(softwareOnly)
                .setCapabilities(capabilities.build()).build());
    }

    private static MediaFormat mpeg2Video() {
        return MediaFormat.createVideoFormat("video/mpeg2", 1920, 1080);
    }

    /** The renderers of a player built as NativeVideoPlugin.open builds it. */
    private static List<Class<?>> renderers(boolean liveContent) {
        // Built the way NativeVideoPlugin.open builds it: decoder fallback enabled and a
        // LiveDecoderSelector carrying the live flag.
        Renderer[] renderers = new GenXRenderersFactory(RuntimeEnvironment.getApplication()).setEnableDecoderFallback(true)
                .setMediaCodecSelector(new LiveDecoderSelector(2, liveContent)).createRenderers(new Handler(Looper.getMainLooper()), null, null);
        List<Class<?>> types = new ArrayList<>();
        for (Renderer renderer : renderers) types.add(renderer.getClass());
        return types;
    }

    private static Format format(String type, int sampleRate) {
        // Only the MIME type and sample rate are set; every other field keeps its default.
        Format format = new Format();
        format.sampleMimeType = type;
        format.sampleRate = sampleRate;
        return format;
    }

    @Test
    public void trierTakesMpegAudioFirstAndMpeg2VideoLastWithoutAPlatformMpeg2Decoder() {
        addDecoder("c2.android.mp2.decoder", MediaFormat.createAudioFormat("audio/mpeg-L2", 48_000, 2), true);
        Renderer[] renderers = new GenXRenderersFactory(RuntimeEnvironment.getApplication())
                .createRenderers(new Handler(Looper.getMainLooper()), null, null);
        // The factory here uses default settings. The first renderer that reports 4 for 48 kHz
        // Layer II is taken, so renderer order decides which one answers.
        Renderer first = null;
        for (Renderer renderer : renderers) {
            if (first == null && renderer.supportsFormat(format("audio/mpeg-L2", 48_000)) == 4) first = renderer;
        }
        assertTrue(first instanceof TrierMpegRenderer);
        // The same renderer reports 1 for 96 kHz Layer II and 0 for plain audio/mpeg, so it only
        // reports 4 for the format and rate it was picked on.
        assertEquals(1, first.supportsFormat(format("audio/mpeg-L2", 96_000)));
        assertEquals(0, first.supportsFormat(format("audio/mpeg", 48_000)));
        // Order is checked again on a non-live player built the NativeVideoPlugin.open way.
        List<Class<?>> types = renderers(false);
        assertTrue(types.indexOf(TrierMpegRenderer.class) < types.indexOf(MediaCodecAudioRenderer.class));
        assertTrue(types.indexOf(MediaCodecVideoRenderer.class) < types.indexOf(TrierMpegVideoRenderer.class));
    }

    @Test
    public void aPlatformMpeg2DecoderLeavesTrierVideoOut() {
        addDecoder("c2.vendor.mpeg2.decoder", mpeg2Video(), false);
        assertFalse(renderers(false).contains(TrierMpegVideoRenderer.class));
    }

    @Test
    public void softwareMpeg2DecodersComeFirstAndLiveGetsNoPlatformMpegAudio() {
        addDecoder("c2.vendor.mpeg2.decoder", mpeg2Video(), false);
        addDecoder("c2.android.mpeg2.decoder", mpeg2Video(), true);
        addDecoder("c2.android.mp2.decoder", MediaFormat.createAudioFormat("audio/mpeg-L2", 48_000, 2), true);
        // The software c2.android decoder is listed ahead of the vendor one even though it was
        // registered after it.
        List<MediaCodecInfo> video = NativeVideoPlugin.selectDecodersLambda(true, "video/mpeg2", false, false);
        assertEquals("c2.android.mpeg2.decoder", video.get(0).name);
        assertEquals("c2.vendor.mpeg2.decoder", video.get(1).name);
        // Non-live content gets the one platform Layer II decoder, while live content gets an
        // empty list.
        assertEquals(1, NativeVideoPlugin.selectDecodersLambda(false, "audio/mpeg-L2", false, false).size());
        assertTrue(NativeVideoPlugin.selectDecodersLambda(true, "audio/mpeg-L2", false, false).isEmpty());
    }
}
