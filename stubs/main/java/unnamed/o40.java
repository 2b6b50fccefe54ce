// Stand-in for media3's IllegalSeekPositionException.
package unnamed;

public final class o40 extends IllegalStateException {
}
