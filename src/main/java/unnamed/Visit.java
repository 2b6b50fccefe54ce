package unnamed;

/** A node waiting in a breadth-first walk, with its path and depth. */
public final class Visit {
    public final Object node;
    public final String path;
    public final Integer depth;

    public Visit(Object node, String path, int depth) {
        this.node = node;
        this.path = path;
        this.depth = depth;
    }
}
