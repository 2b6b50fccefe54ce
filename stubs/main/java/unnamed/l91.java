// Stand-in for media3's TrackGroup (reached under its obfuscated name).
package unnamed;

/** Tracks of one type that are versions of one another. */
public final class l91 {
    /** Track type: 1 audio, 2 video, 3 text. */
    public final int c;
    public final Format[] d;

    public l91(int type, Format... formats) {
        c = type;
        d = formats;
    }
}
