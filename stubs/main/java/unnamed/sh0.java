// Stand-in for media3's MediaItem.LocalConfiguration (reached under its obfuscated name).
package unnamed;

import android.net.Uri;

import java.util.List;

/** Where the media is and its type. */
public final class sh0 {
    public final Uri uri;
    /** Null lets the type be read from the URI. */
    public final String mimeType;

    public sh0(Uri uri, String mimeType, Object drmConfiguration, List streamKeys, zw0 subtitleConfigurations, long imageDurationMs) {
        this.uri = uri;
        this.mimeType = mimeType;
    }
}
