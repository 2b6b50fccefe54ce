// Stand-in for media3's Assertions.checkState (reached under its obfuscated name).
package unnamed;

public final class xe {
    private xe() {
    }

    public static void u(boolean expression) {
        if (!expression) {
            throw new IllegalStateException();
        }
    }
}
