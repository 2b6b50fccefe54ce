// Stand-in for androidx.core's FileProvider, which Maven Central serves only as an AAR: it shares
// files under the cache-path roots of the provider's android.support.FILE_PROVIDER_PATHS as
// content://<authority>/<root name>/<relative path> URIs, and opens them for reading.
package androidx.core.content;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

public class FileProvider extends ContentProvider {
    /** Root name to canonical folder, from the provider's paths resource. */
    private static Map<String, File> roots(Context context, String authority) {
        Map<String, File> roots = new LinkedHashMap<>();
        ProviderInfo info = context.getPackageManager().resolveContentProvider(authority, PackageManager.GET_META_DATA);
        if (info == null) throw new IllegalArgumentException("No provider for " + authority);
        try (XmlResourceParser paths = info.loadXmlMetaData(context.getPackageManager(), "android.support.FILE_PROVIDER_PATHS")) {
            if (paths == null) throw new IllegalArgumentException("No paths for " + authority);
            for (int type = paths.next(); type != XmlResourceParser.END_DOCUMENT; type = paths.next()) {
                // Only cache-path tags become roots here; androidx's FileProvider also maps
                // files-path, external-path and its other path tags.
                if (type == XmlResourceParser.START_TAG && "cache-path".equals(paths.getName())) {
                    String path = paths.getAttributeValue(null, "path");
                    roots.put(paths.getAttributeValue(null, "name"),
                            new File(context.getCacheDir(), path != null ? path : ".").getCanonicalFile());
                }
            }
        } catch (IOException | org.xmlpull.v1.XmlPullParserException e) {
            throw new IllegalArgumentException("Bad paths for " + authority, e);
        }
        return roots;
    }

    public static Uri getUriForFile(Context context, String authority, File file) {
        String path;
        try {
            path = file.getCanonicalPath();
        } catch (IOException e) {
            throw new IllegalArgumentException("Failed to resolve " + file, e);
        }
        // The first containing root in resource order wins here, while androidx picks the most
        // specific root.
        for (Map.Entry<String, File> root : roots(context, authority).entrySet()) {
            String base = root.getValue().getPath();
            if (path.startsWith(base + File.separator)) {
                return new Uri.Builder().scheme("content").authority(authority)
                        .appendPath(root.getKey()).appendEncodedPath(Uri.encode(path.substring(base.length() + 1), "/")).build();
            }
        }
        throw new IllegalArgumentException("Failed to find configured root that contains " + path);
    }

    private File fileFor(Uri uri) throws FileNotFoundException {
        String root = uri.getPathSegments().isEmpty() ? null : uri.getPathSegments().get(0);
        File base = roots(getContext(), uri.getAuthority()).get(root);
        // An unknown root throws FileNotFoundException here, where androidx throws
        // IllegalArgumentException.
        if (base == null) throw new FileNotFoundException(uri.toString());
        try {
            File file = new File(base, uri.getPath().substring(root.length() + 2)).getCanonicalFile();
            if (!file.getPath().startsWith(base.getPath() + File.separator)) throw new FileNotFoundException(uri.toString());
            return file;
        } catch (IOException e) {
            throw new FileNotFoundException(uri.toString());
        }
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // Every mode but "r" throws here, while androidx also opens files for writing.
        if (!"r".equals(mode)) throw new SecurityException("Read only: " + uri);
        return ParcelFileDescriptor.open(fileFor(uri), ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        File file;
        try {
            file = fileFor(uri);
        } catch (FileNotFoundException e) {
            return null;
        }
        // The projection is ignored here, while androidx returns only the requested columns.
        MatrixCursor cursor = new MatrixCursor(new String[] {OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE});
        cursor.addRow(new Object[] {file.getName(), file.length()});
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        String extension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        return type != null ? type : "application/octet-stream";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("No external inserts");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Delete throws here, while androidx deletes the file and returns 1 or 0.
        throw new UnsupportedOperationException("No external deletes");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("No external updates");
    }
}
