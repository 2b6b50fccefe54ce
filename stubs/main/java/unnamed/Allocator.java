// Stand-in for media3's Allocator.
package unnamed;

/** The memory media is loaded into. */
public interface Allocator {
}
