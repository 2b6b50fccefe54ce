// Stand-in for media3's MediaSourceListUpdateMessage (reached under its obfuscated name).
package unnamed;

import java.util.List;

/** Replaces the playlist on the playback thread. */
public final class hw {
    public final List<yi0> holders;
    public final e21 shuffleOrder;
    public final int windowIndex;
    public final long positionUs;

    public hw(List<yi0> holders, e21 shuffleOrder, int windowIndex, long positionUs) {
        this.holders = holders;
        this.shuffleOrder = shuffleOrder;
        this.windowIndex = windowIndex;
        this.positionUs = positionUs;
    }
}
