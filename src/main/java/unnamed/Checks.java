package unnamed;

/** Throws the message as an IllegalArgumentException, as Kotlin's require does. */
public final class Checks {
    private Checks() {
    }

    public static void fail(String message) {
        throw new IllegalArgumentException(message);
    }
}
