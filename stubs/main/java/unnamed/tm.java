// Stand-in for media3's DataSource: where a transfer reads from.
package unnamed;

public interface tm {
}
