/*
 * Shares this app's own installed APK through a read-only content provider at one fixed path.
 * query and openFile resolve the file through apk(), which accepts only PATH on a non-split
 * install and returns the application's sourceDir. query reports the file's display name and size,
 * getType gives the package-archive MIME type, and openFile hands out a read-only descriptor.
 * insert, update and delete always throw SecurityException. Companion.uri builds the matching
 * content URI from a package name.
 */
package com.lantabex.tv;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

public final class InstalledApkProvider extends ContentProvider {
    public static final String PATH = "/GenX-Streamer.apk";
    public static final String MIME = "application/vnd.android.package-archive";

    public static final Companion Companion = new Companion();

    @Override
    public boolean onCreate() {
        // Nothing to set up here, because the context and the APK file are looked up again on each
        // request.
        return true;
    }

    @Override
    public Cursor query(
            final Uri uri,
            final String[] projection,
            final String selection,
            final String[] selectionArgs,
            final String sortOrder
    ) {
        uri.getClass();
        final File file;
        try {
            file = apk(uri);
        } catch (final FileNotFoundException e) {
            // query() cannot declare the checked exception, so it is rethrown unchanged.
            throw sneakyThrow(e);
        }
        // A null projection defaults to the two OpenableColumns names; any other requested column
        // gets a null cell.
        final var selected = projection == null
                ? new String[] { "_display_name", "_size" }
                : projection;
        final var row = new ArrayList<Object>(selected.length);
        for (final var column : selected) {
            // File.length() returns 0 when the file cannot be read, so the size cell shows 0
            // instead of an error.
            row.add(Intrinsics.areEqual(column, "_display_name") ? "GenX-Streamer.apk" : Intrinsics.areEqual(column, "_size") ? file.length() : null);
        }
        final Object[] values = row.toArray(new Object[0]);
        // The cursor always has exactly one row; selection, selectionArgs and sortOrder are
        // ignored.
        final var cursor = new MatrixCursor(selected, 1);
        cursor.addRow(values);
        return cursor;
    }

    @Override
    public String getType(final Uri uri) {
        uri.getClass();
        // Only an exact path match is accepted; any other path, including one with a trailing
        // slash, yields null.
        if (Intrinsics.areEqual(uri.getPath(), PATH)) {
            return MIME;
        }
        return null;
    }

    @Override
    public ParcelFileDescriptor openFile(
            final Uri uri,
            final String mode
    ) throws FileNotFoundException {
        uri.getClass();
        mode.getClass();
        // Only the exact mode string "r" passes; "w", "rw" or "rt" are all refused.
        if (!mode.equals("r")) {
            throw new SecurityException("Read only");
        }
        final var descriptor = ParcelFileDescriptor.open(apk(uri), ParcelFileDescriptor.MODE_READ_ONLY);
        descriptor.getClass();
        return descriptor;
    }

    @Override
    public int update(
            final Uri uri,
            final ContentValues values,
            final String selection,
            final String[] selectionArgs
    ) {
        uri.getClass();
        throw new SecurityException("Read only");
    }

    @Override
    public int delete(
            final Uri uri,
            final String selection,
            final String[] selectionArgs
    ) {
        uri.getClass();
        throw new SecurityException("Read only");
    }

    @Override
    public Uri insert(final Uri uri, final ContentValues values) {
        uri.getClass();
        throw new SecurityException("Read only");
    }

    private File apk(final Uri uri) throws FileNotFoundException {
        if (!Intrinsics.areEqual(uri.getPath(), PATH)) {
            throw new FileNotFoundException("Only the installed app is shared here");
        }
        final var current = getContext();
        final var info = current == null ? null : current.getApplicationInfo();
        if (info == null) {
            throw new FileNotFoundException("No application");
        }
        // A split install spreads the app over several APKs, and sourceDir names only the base
        // one, so sharing that file alone would be incomplete.
        if (info.splitSourceDirs != null && info.splitSourceDirs.length != 0) {
            throw new FileNotFoundException("Split install");
        }
        return new File(info.sourceDir);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
        throw (T) thrown;
    }

    public static final class Companion {
        private Companion() {
        }

        public final Uri uri(final String packageName) {
            packageName.getClass();
            final var result = Uri.parse("content://" + packageName + ".installedapk" + PATH);
            result.getClass();
            return result;
        }
    }
}
