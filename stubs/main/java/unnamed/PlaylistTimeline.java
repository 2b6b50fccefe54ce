// Stand-in for media3's PlaylistTimeline.
package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * One window per playlist item. Nothing is loaded here, so a window has only its default position
 * (0): no duration, start time or live configuration.
 */
public final class PlaylistTimeline extends Timeline {
    private final ArrayList<MediaSourceHolderSnapshot> holders;
    private final DefaultShuffleOrder shuffleOrder;

    public PlaylistTimeline(List<MediaSourceHolderSnapshot> holders, DefaultShuffleOrder shuffleOrder) {
        super(holders.size());
        this.holders = new ArrayList<>(holders);
        this.shuffleOrder = shuffleOrder;
    }

    /**
     * This stub ignores defaultPositionProjectionUs and leaves the window's uid and media item
     * untouched, while media3 sets both from the item's own timeline.
     */
    @Override
    public TimelineWindow getWindow(int windowIndex, TimelineWindow window, long defaultPositionProjectionUs) {
        Objects.checkIndex(windowIndex, windowCount);
        window.windowStartTimeMs = -9223372036854775807L;
        window.elapsedRealtimeEpochOffsetMs = -9223372036854775807L;
        window.liveConfiguration = null;
        window.defaultPositionUs = 0;
        window.durationUs = -9223372036854775807L;
        window.positionInFirstPeriodUs = 0;
        return window;
    }

    @Override
    public int getFirstWindowIndex(boolean shuffleModeEnabled) {
        if (isEmpty()) {
            return -1;
        }
        return shuffleModeEnabled ? shuffleOrder.first() : 0;
    }

    @Override
    Object uid(int windowIndex) {
        return holders.get(windowIndex).uid;
    }

    @Override
    int indexOf(Object uid) {
        for (int index = 0; index < windowCount; index++) {
            if (holders.get(index).uid.equals(uid)) {
                return index;
            }
        }
        return -1;
    }
}
