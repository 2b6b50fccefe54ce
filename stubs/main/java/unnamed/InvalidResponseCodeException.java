// Stand-in for media3's HttpDataSource.InvalidResponseCodeException.
package unnamed;

import java.io.IOException;

/** An HTTP answer with a failure status. */
public final class InvalidResponseCodeException extends IOException {
    /** HTTP status. */
    public final int responseCode;

    public InvalidResponseCodeException(int responseCode) {
        super("Response code: " + responseCode);
        this.responseCode = responseCode;
    }
}
