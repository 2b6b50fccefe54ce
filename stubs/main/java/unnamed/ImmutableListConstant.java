// Stand-in for a Guava-internal constant (ImmutableList's, reached as ImmutableList.i), which its callers drop.
package unnamed;

public final class ImmutableListConstant {
}
