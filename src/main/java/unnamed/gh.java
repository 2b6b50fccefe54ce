package unnamed;

import java.nio.charset.Charset;

import kotlin.text.Charsets;

public final class gh {
    /** UTF-8, the default charset of Kotlin's text functions. */
    public static final Charset a = Charsets.UTF_8;

    private gh() {
    }
}
