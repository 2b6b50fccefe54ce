// Stand-in for media3's TrackGroup.
package unnamed;

/** Tracks of one type that are versions of one another. */
public final class TrackGroup {
    /** Track type: 1 audio, 2 video, 3 text. */
    public final int type;
    public final Format[] formats;

    public TrackGroup(int type, Format... formats) {
        this.type = type;
        this.formats = formats;
    }
}
