// Stand-in for media3's MediaItem.LocalConfiguration.
package unnamed;

import android.net.Uri;

import java.util.List;

/** Where the media is and its type. */
public final class LocalConfiguration {
    public final Uri uri;
    /** Null lets the type be read from the URI. */
    public final String mimeType;

    public LocalConfiguration(Uri uri, String mimeType, Object drmConfiguration, List streamKeys, RegularImmutableList subtitleConfigurations, long imageDurationMs) {
        this.uri = uri;
        this.mimeType = mimeType;
    }
}
