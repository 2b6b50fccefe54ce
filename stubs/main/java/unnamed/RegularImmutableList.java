// Stand-in for Guava's RegularImmutableList.
package unnamed;

import java.util.Objects;

/** An array's elements. */
public final class RegularImmutableList<E> extends ImmutableList<E> {
    public static final RegularImmutableList EMPTY = new RegularImmutableList<>(new Object[0]);
    /** Size. */
    public final int elementCount;
    private final Object[] elements;

    RegularImmutableList(Object[] elements) {
        this.elements = elements;
        elementCount = elements.length;
    }

    @Override
    @SuppressWarnings("unchecked")
    public E get(int index) {
        return (E) elements[Objects.checkIndex(index, elementCount)];
    }

    @Override
    public int size() {
        return elementCount;
    }
}
