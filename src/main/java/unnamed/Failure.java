package unnamed;

/** A failed outcome holding its exception; raise throws the message as an IllegalStateException. */
public final class Failure {
    public final Throwable exception;

    public Failure(Throwable exception) {
        this.exception = exception;
    }

    public static void raise(String message) {
        throw new IllegalStateException(message);
    }
}
