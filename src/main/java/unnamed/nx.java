package unnamed;

import java.util.Iterator;

import kotlin.sequences.FilteringSequence;

/** Walks the items of a filtering sequence. */
public final class nx implements Iterator {
    private final Iterator items;

    public nx(FilteringSequence sequence) {
        items = sequence.iterator();
    }

    @Override
    public boolean hasNext() {
        return items.hasNext();
    }

    @Override
    public Object next() {
        return items.next();
    }
}
