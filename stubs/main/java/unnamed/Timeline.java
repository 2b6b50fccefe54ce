// Stand-in for media3's Timeline.
package unnamed;

/** The playlist's windows. */
public abstract class Timeline {
    /** Window count. */
    public final int windowCount;

    Timeline(int windowCount) {
        this.windowCount = windowCount;
    }

    /** Whether there is no window. */
    public final boolean isEmpty() {
        return windowCount == 0;
    }

    /** Fills and returns the window at the index. */
    public abstract TimelineWindow getWindow(int windowIndex, TimelineWindow window, long defaultPositionProjectionUs);

    /** The first window's index, -1 when empty. */
    public abstract int getFirstWindowIndex(boolean shuffleModeEnabled);

    /** The uid of the window's period. */
    abstract Object uid(int windowIndex);

    /** The index of the window whose period has the uid, or -1. */
    abstract int indexOf(Object uid);
}
