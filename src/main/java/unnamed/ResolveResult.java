package unnamed;

/** A value set from another thread or callback. */
public final class ResolveResult {
    public volatile Object value;
}
