// Stand-in for media3's DefaultAllocator.
package unnamed;

/** Nothing is loaded here, so it hands out no memory. */
public final class DefaultAllocator implements Allocator {
    /** The int is the merged class's constructor tag and changes nothing. */
    public DefaultAllocator(int tag) {
    }
}
