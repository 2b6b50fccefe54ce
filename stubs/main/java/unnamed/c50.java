// Stand-in for Guava's ImmutableList (reached under its obfuscated name).
package unnamed;

import java.util.AbstractList;

public abstract class c50<E> extends AbstractList<E> {
    public static final a50 i = new a50();

    /** A list of the one element. */
    public static <E> zw0<E> n(E element) {
        return new zw0<>(new Object[] {element});
    }
}
