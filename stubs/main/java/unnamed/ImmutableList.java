// Stand-in for Guava's ImmutableList.
package unnamed;

import java.util.AbstractList;

public abstract class ImmutableList<E> extends AbstractList<E> {
    /** A list of the one element. */
    public static <E> RegularImmutableList<E> of(E element) {
        return new RegularImmutableList<>(new Object[] {element});
    }
}
