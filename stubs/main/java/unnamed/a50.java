// Stand-in for a Guava-internal constant (ImmutableList's, reached as c50.i) that the callers read and drop.
package unnamed;

public final class a50 {
}
