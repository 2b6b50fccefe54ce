package unnamed;

/** Releases what its owner holds; the result is ignored. */
public interface Releasable {
    Object release();
}
