package unnamed;

import java.util.Iterator;

import kotlin.sequences.FilteringSequence;

/** Walks the items of a filtering sequence. */
public final class FilteringIterator implements Iterator {
    private final Iterator items;

    public FilteringIterator(FilteringSequence sequence) {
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
