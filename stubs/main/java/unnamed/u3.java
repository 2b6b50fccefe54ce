// Stand-in for media3's Allocator: the memory media is loaded into.
package unnamed;

public interface u3 {
}
