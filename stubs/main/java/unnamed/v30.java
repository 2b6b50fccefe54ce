// Stand-in for media3's HttpDataSource.InvalidResponseCodeException: an HTTP answer with a failure status.
package unnamed;

import java.io.IOException;

public final class v30 extends IOException {
    /** HTTP status. */
    public final int j;

    public v30(int responseCode) {
        super("Response code: " + responseCode);
        j = responseCode;
    }
}
