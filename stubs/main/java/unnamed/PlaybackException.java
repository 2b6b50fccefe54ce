// Stand-in for media3's PlaybackException.
package unnamed;

public class PlaybackException extends Exception {
    /** Error code, such as 1003 for a timeout. */
    public final int errorCode;

    public PlaybackException(String message, Throwable cause, int errorCode) {
        super(message, cause);
        this.errorCode = errorCode;
    }
}
