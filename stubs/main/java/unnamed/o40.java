// Stand-in for media3's IllegalSeekPositionException (reached under its obfuscated name).
package unnamed;

public final class o40 extends IllegalStateException {
}
