package unnamed;

/** A read position. */
public final class Cursor {
    public int pos;
}
