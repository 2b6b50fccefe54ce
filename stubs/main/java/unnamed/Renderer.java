// Stand-in for media3's Renderer, with the RendererCapabilities question it answers.
package unnamed;

public interface Renderer {
    String getName();

    /** A RendererCapabilities value: 4 when the format is handled, 0 or 1 when it is not. */
    int supportsFormat(Format format);

    default void setPlaybackSpeed(float currentPlaybackSpeed, float targetPlaybackSpeed) {
    }

    default void enableMayRenderStartOfStream() {
    }

    default boolean supportsResetPositionWithoutKeyFrameReset(long positionUs) {
        return false;
    }
}
