// Stand-in for Guava's RegularImmutableList (reached under its obfuscated name).
package unnamed;

import java.util.Objects;

/** An array's elements. */
public final class zw0<E> extends c50<E> {
    public static final zw0 l = new zw0<>(new Object[0]);
    /** Size. */
    public final int k;
    private final Object[] elements;

    zw0(Object[] elements) {
        this.elements = elements;
        k = elements.length;
    }

    @Override
    @SuppressWarnings("unchecked")
    public E get(int index) {
        return (E) elements[Objects.checkIndex(index, k)];
    }

    @Override
    public int size() {
        return k;
    }
}
