// Stand-in for a Guava-internal constant (ImmutableList.EMPTY_KEYS), which its callers drop.
package unnamed;

public final class ImmutableListConstant {
}
