// Stand-in for media3's DataSpec: what a transfer reads.
package unnamed;

public final class wm {
}
