// Stand-in for media3's MediaSourceListUpdateMessage.
package unnamed;

import java.util.List;

/** Replaces the playlist on the playback thread. */
public final class MediaSourceListUpdateMessage {
    public final List<MediaSourceHolder> holders;
    public final DefaultShuffleOrder shuffleOrder;
    public final int windowIndex;
    public final long positionUs;

    public MediaSourceListUpdateMessage(List<MediaSourceHolder> holders, DefaultShuffleOrder shuffleOrder, int windowIndex, long positionUs) {
        this.holders = holders;
        this.shuffleOrder = shuffleOrder;
        this.windowIndex = windowIndex;
        this.positionUs = positionUs;
    }
}
