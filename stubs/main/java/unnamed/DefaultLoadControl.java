// Stand-in for media3's DefaultLoadControl.
package unnamed;

import java.util.HashMap;

/**
 * Loads up to 50 s ahead, starts playing with 2.5 s buffered, or 5 s after a stall, and keeps the
 * back buffer it is given. The byte targets per player are taken but not applied: nothing is
 * allocated here.
 */
public final class DefaultLoadControl implements LoadControl {
    private static final long MAX_BUFFER_US = 50_000_000L;
    private static final long START_US = 2_500_000L;
    private static final long START_AFTER_REBUFFER_US = 5_000_000L;
    private final DefaultAllocator allocator;
    private final long backBufferDurationUs;
    private final boolean retainBackBufferFromKeyframe;

    public DefaultLoadControl(DefaultAllocator allocator, int backBufferDurationMs, boolean retainBackBufferFromKeyframe, HashMap<String, Integer> targetBufferBytes) {
        this.allocator = allocator;
        backBufferDurationUs = backBufferDurationMs * 1000L;
        this.retainBackBufferFromKeyframe = retainBackBufferFromKeyframe;
    }

    /** Throws IllegalArgumentException unless value is at least other. */
    public static void assertGreaterOrEqual(int value, int other, String name, String otherName) {
        if (value < other) {
            throw new IllegalArgumentException(name + " cannot be less than " + otherName);
        }
    }

    @Override
    public Allocator getAllocator(PlayerId playerId) {
        return allocator;
    }

    @Override
    public long getBackBufferDurationUs(PlayerId playerId) {
        return backBufferDurationUs;
    }

    @Override
    public boolean retainBackBufferFromKeyframe(PlayerId playerId) {
        return retainBackBufferFromKeyframe;
    }

    @Override
    public boolean shouldContinueLoading(LoadControlParameters parameters) {
        return parameters.bufferedDurationUs < MAX_BUFFER_US;
    }

    @Override
    public boolean shouldStartPlayback(LoadControlParameters parameters) {
        return parameters.bufferedDurationUs >= (parameters.rebuffering ? START_AFTER_REBUFFER_US : START_US);
    }
}
