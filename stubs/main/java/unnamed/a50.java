// Stand-in for a Guava-internal constant (ImmutableList's, reached as c50.i), which its callers drop.
package unnamed;

public final class a50 {
}
