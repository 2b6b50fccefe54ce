// Stand-in for media3's DataSource.
package unnamed;

/** Where a transfer reads from. */
public interface DataSource {
}
