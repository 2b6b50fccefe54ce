package unnamed;

/** Throws the message as an IllegalStateException; callers read it back as a result code. */
public final class Diagnostics {
    private Diagnostics() {
    }

    public static void report(String message) {
        throw new IllegalStateException(message);
    }
}
