// Stand-in for media3's DefaultAllocator: nothing is loaded here, so it hands out no memory.
package unnamed;

public final class lh implements u3 {
    /** The int is the merged class's constructor tag and changes nothing. */
    public lh(int tag) {
    }
}
