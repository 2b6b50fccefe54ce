// Stand-in for media3's Allocator (reached under its obfuscated name).
package unnamed;

/** The memory media is loaded into. */
public interface u3 {
}
