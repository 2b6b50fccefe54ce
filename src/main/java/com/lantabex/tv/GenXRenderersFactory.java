/*
 * Builds the player's renderer lists on top of the default factory. Audio gets TrierMpegRenderer
 * first, then the platform MediaCodec audio renderer, then any optional extension decoders found
 * by reflection. Video keeps the default renderers and appends TrierMpegVideoRenderer when
 * NativeVideoRules.needsTrierMpegVideo returns true for the number of platform MPEG-2 decoders.
 * Each construction also passes the context to TrierAutoTune.INSTANCE.configure. Both build
 * methods add to the caller's out list, and the order of that list decides which renderer comes
 * first.
 */
package com.lantabex.tv;

import android.content.Context;
import android.os.Handler;

import java.util.ArrayList;

import unnamed.AudioRendererEventListener;
import unnamed.AudioSink;
import unnamed.DefaultRenderersFactory;
import unnamed.Log;
import unnamed.MediaCodecAudioRenderer;
import unnamed.MediaCodecSelector;
import unnamed.MediaCodecUtil;
import unnamed.Renderer;
import unnamed.VideoRendererEventListener;

public final class GenXRenderersFactory extends DefaultRenderersFactory {
    public GenXRenderersFactory(final Context context) {
        super(context);
        // Runs after super(context), so the default factory is set up before it; every new factory
        // instance repeats this configure call.
        TrierAutoTune.INSTANCE.configure(context);
    }

    /**
     * Does not call super, so only the renderers added here exist for audio; all of them share the
     * given audioSink, handler and listener.
     */
    @Override
    public void buildAudioRenderers(
            final Context context,
            final int extensionRendererMode,
            final MediaCodecSelector mediaCodecSelector,
            final boolean enableDecoderFallback,
            final AudioSink audioSink,
            final Handler eventHandler,
            final AudioRendererEventListener eventListener,
            final ArrayList<Renderer> out
    ) {
        // Placed ahead of MediaCodecAudioRenderer and stays ahead of the extensions even in mode
        // 2, because the insertion index only steps back past the platform decoder.
        out.add(new TrierMpegRenderer(eventHandler, eventListener, audioSink));
        out.add(new MediaCodecAudioRenderer(
                context,
                getCodecAdapterFactory(),
                mediaCodecSelector,
                enableDecoderFallback,
                eventHandler,
                eventListener,
                audioSink
        ));
        // Mode 0 turns extensions off, so out keeps only the two renderers added above.
        if (extensionRendererMode == 0) {
            return;
        }
        // Extension renderers go after the platform decoder, or before it when mode 2 prefers extensions.
        int extensionRendererIndex = out.size();
        // Worked example with an initially empty out: size is 2, so mode 1 inserts at index 2,
        // after the platform decoder, and mode 2 inserts at index 1, between TrierMpegRenderer and
        // MediaCodecAudioRenderer.
        if (extensionRendererMode == 2) {
            extensionRendererIndex--;
        }
        // Each block loads an optional extension by class name. ClassNotFoundException means the
        // extension is absent, so it is skipped without moving the index. Any other failure, such
        // as a missing constructor or a constructor that throws, aborts the build with
        // IllegalStateException.
        try {
            // Unlike the other extensions, this constructor also takes the Context as its first
            // argument.
            final var renderer = (Renderer) Class.forName("androidx.media3.decoder.midi.MidiRenderer")
                    .getConstructor(Context.class, Handler.class, AudioRendererEventListener.class, AudioSink.class)
                    .newInstance(context, eventHandler, eventListener, audioSink);
            // Post-increment keeps the loaded extensions in this code's order: MIDI, Opus, FLAC,
            // FFmpeg, IAMF, MPEG-H, each one placed after the previously loaded one.
            out.add(extensionRendererIndex++, renderer);
            Log.v("DefaultRenderersFactory", "Loaded MidiRenderer.");
        } catch (final ClassNotFoundException ignored) {
            // Extension not bundled with the app.
        } catch (final Exception e) {
            throw new IllegalStateException("Error instantiating MIDI extension", e);
        }
        try {
            final var renderer = (Renderer) Class.forName("androidx.media3.decoder.opus.LibopusAudioRenderer")
                    .getConstructor(Handler.class, AudioRendererEventListener.class, AudioSink.class)
                    .newInstance(eventHandler, eventListener, audioSink);
            out.add(extensionRendererIndex++, renderer);
            Log.v("DefaultRenderersFactory", "Loaded LibopusAudioRenderer.");
        } catch (final ClassNotFoundException ignored) {
            // Extension not bundled with the app.
        } catch (final Exception e) {
            throw new IllegalStateException("Error instantiating Opus extension", e);
        }
        try {
            final var renderer = (Renderer) Class.forName("androidx.media3.decoder.flac.LibflacAudioRenderer")
                    .getConstructor(Handler.class, AudioRendererEventListener.class, AudioSink.class)
                    .newInstance(eventHandler, eventListener, audioSink);
            out.add(extensionRendererIndex++, renderer);
            Log.v("DefaultRenderersFactory", "Loaded LibflacAudioRenderer.");
        } catch (final ClassNotFoundException ignored) {
            // Extension not bundled with the app.
        } catch (final Exception e) {
            throw new IllegalStateException("Error instantiating FLAC extension", e);
        }
        try {
            final var renderer = (Renderer) Class.forName("androidx.media3.decoder.ffmpeg.FfmpegAudioRenderer")
                    .getConstructor(Handler.class, AudioRendererEventListener.class, AudioSink.class)
                    .newInstance(eventHandler, eventListener, audioSink);
            out.add(extensionRendererIndex++, renderer);
            Log.v("DefaultRenderersFactory", "Loaded FfmpegAudioRenderer.");
        } catch (final ClassNotFoundException ignored) {
            // Extension not bundled with the app.
        } catch (final Exception e) {
            throw new IllegalStateException("Error instantiating FFmpeg extension", e);
        }
        // IAMF is built through its nested Builder: construct it with the sink, set the handler
        // and listener, then call build(). The first catch covers every
        // ReflectiveOperationException, including InvocationTargetException from a builder method
        // that throws, so those failures are skipped here instead of rethrown. The second catch
        // only sees non-reflective errors such as a ClassCastException.
        try {
            final Class<?> builderClass = Class.forName("androidx.media3.decoder.iamf.IamfAudioRenderer$Builder");
            final Object builder = builderClass.getConstructor(AudioSink.class).newInstance(audioSink);
            builderClass.getMethod("setEventHandlerAndListener", Handler.class, AudioRendererEventListener.class)
                    .invoke(builder, eventHandler, eventListener);
            final var renderer = (Renderer) builderClass.getMethod("build").invoke(builder);
            // Throws NullPointerException if build() returned null; that exception is not
            // reflective, so it reaches the second catch and becomes IllegalStateException.
            renderer.getClass();
            out.add(extensionRendererIndex++, renderer);
            Log.v("DefaultRenderersFactory", "Loaded IamfAudioRenderer.");
        } catch (final ReflectiveOperationException ignored) {
            // Extension not bundled with the app, or its builder is unusable.
        } catch (final Exception e) {
            throw new IllegalStateException("Error instantiating IAMF extension", e);
        }
        try {
            // This is the last extension, so the index is not advanced after the insert.
            out.add(extensionRendererIndex, (Renderer) Class.forName("androidx.media3.decoder.mpegh.MpeghAudioRenderer")
                    .getConstructor(Handler.class, AudioRendererEventListener.class, AudioSink.class)
                    .newInstance(eventHandler, eventListener, audioSink));
            Log.v("DefaultRenderersFactory", "Loaded MpeghAudioRenderer.");
        } catch (final ClassNotFoundException ignored) {
            // Extension not bundled with the app.
        } catch (final Exception e) {
            throw new IllegalStateException("Error instantiating MPEG-H extension", e);
        }
    }

    /**
     * Keeps every default video renderer from super, including its extension handling, and may
     * append one more.
     */
    @Override
    public void buildVideoRenderers(
            final Context context,
            final int extensionRendererMode,
            final MediaCodecSelector mediaCodecSelector,
            final boolean enableDecoderFallback,
            final Handler eventHandler,
            final VideoRendererEventListener eventListener,
            final long allowedVideoJoiningTimeMs,
            final ArrayList<Renderer> out
    ) {
        super.buildVideoRenderers(
                context,
                extensionRendererMode,
                mediaCodecSelector,
                enableDecoderFallback,
                eventHandler,
                eventListener,
                allowedVideoJoiningTimeMs,
                out
        );
        // Counts the platform decoders for video/mpeg2, with secure and tunneling both false, and
        // lets NativeVideoRules decide from that count alone.
        if (
                NativeVideoRules.INSTANCE.needsTrierMpegVideo(MediaCodecUtil.getDecoderInfos(
                        "video/mpeg2",
                        false,
                        false
                ).size())
        ) {
            // Appended at the very end, after the default and extension video renderers.
            out.add(new TrierMpegVideoRenderer(
                    allowedVideoJoiningTimeMs,
                    eventHandler,
                    eventListener
            ));
        }
    }
}
