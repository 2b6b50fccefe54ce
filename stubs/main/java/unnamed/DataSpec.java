// Stand-in for media3's DataSpec.
package unnamed;

/** What a transfer reads. */
public final class DataSpec {
}
