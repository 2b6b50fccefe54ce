package unnamed;

/** Throws the message as an IllegalStateException; callers read it back as a result code. */
public final class Faults {
    private Faults() {
    }

    public static void fail(String message) {
        throw new IllegalStateException(message);
    }
}
