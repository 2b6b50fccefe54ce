// Stand-in for media3's HttpDataSource.InvalidResponseCodeException (reached under its obfuscated name).
package unnamed;

import java.io.IOException;

/** An HTTP answer with a failure status. */
public final class v30 extends IOException {
    /** HTTP status. */
    public final int j;

    public v30(int responseCode) {
        super("Response code: " + responseCode);
        j = responseCode;
    }
}
