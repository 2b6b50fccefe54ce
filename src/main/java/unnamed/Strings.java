/*
 * Prepends a prefix to an int's decimal text: withPrefix(7, "id") gives "id7".
 */
package unnamed;

public final class Strings {
    private Strings() {
    }

    public static String withPrefix(int value, String prefix) {
        return prefix + value;
    }
}
