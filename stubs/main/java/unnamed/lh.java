// Stand-in for media3's DefaultAllocator (reached under its obfuscated name).
package unnamed;

/** Nothing is loaded here, so it hands out no memory. */
public final class lh implements u3 {
    /** The int is the merged class's constructor tag and changes nothing. */
    public lh(int tag) {
    }
}
