package unnamed;

import java.util.Iterator;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.sequences.Sequence;
import kotlin.sequences.SequencesKt;

/** The seed's value, then each next value made from the one before, until one is null. */
public final class GeneratedSequence implements Sequence {
    private final Function0 seed;
    private final Function1 next;

    /** The int is the compiler's constructor tag and changes nothing. */
    public GeneratedSequence(Function0 seed, Function1 next, int tag) {
        this.seed = seed;
        this.next = next;
    }

    @Override
    public Iterator iterator() {
        return SequencesKt.generateSequence(seed.invoke(), next).iterator();
    }
}
