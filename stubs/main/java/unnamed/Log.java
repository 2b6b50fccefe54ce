// Stand-in for media3's Log (its info line, called v by its callers).
package unnamed;

public final class Log {
    private Log() {
    }

    public static void v(String tag, String message) {
        android.util.Log.i(tag, message);
    }
}
