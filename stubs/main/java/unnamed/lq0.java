// Stand-in for media3's PlaybackException (reached under its obfuscated name).
package unnamed;

public class lq0 extends Exception {
    /** Error code, such as 1003 for a timeout. */
    public final int h;

    public lq0(String message, Throwable cause, int errorCode) {
        super(message, cause);
        h = errorCode;
    }
}
