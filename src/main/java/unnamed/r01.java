package unnamed;

import kotlin.sequences.Sequence;
import kotlin.sequences.SequencesKt;

public final class r01 {
    private r01() {
    }

    /** At most the first count items of the sequence. */
    public static Sequence U(Sequence sequence, int count) {
        return SequencesKt.take(sequence, count);
    }
}
