package com.ixsafen.util;

import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import com.ixsafen.VmailApplication;

/**
 * Helpers around the app's content provider and the media content providers.
 */
public class ContentProviderUtils {

    private static final String MEDIA_DOCUMENTS_AUTHORITY = "com.android.providers.media.documents";

    private ContentProviderUtils() {
        // prevent instantiation
    }

    /**
     * Tells the observers of the uri (loaders, content observers) that its data changed.
     */
    public static void notifyChangeForUri(Uri uri) {
        VmailApplication.getAppContext().getContentResolver().notifyChange(uri, null);
    }

    /**
     * Resolves a file:// or content:// uri to a path on the file system. Content uris are looked up
     * through the MediaStore data column; on KitKat and later the media documents returned by the
     * picker are first mapped to their MediaStore row. Returns null when no path is known.
     */
    public static String getFilePathFromUri(Uri uri) {
        if (uri == null) {
            return null;
        }

        String scheme = uri.getScheme();
        if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
            return uri.getPath();
        }

        if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            if (VersionUtils.hasKitKat() && isMediaDocument(uri)) {
                return getMediaDocumentPath(uri);
            }

            return getDataColumn(uri, null, null);
        }

        return null;
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private static boolean isMediaDocument(Uri uri) {
        return MEDIA_DOCUMENTS_AUTHORITY.equals(uri.getAuthority())
                && DocumentsContract.isDocumentUri(VmailApplication.getAppContext(), uri);
    }

    /**
     * A media document id has the form "type:rowId", e.g. "image:42".
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private static String getMediaDocumentPath(Uri uri) {
        String[] split = DocumentsContract.getDocumentId(uri).split(":");
        if (split.length < 2) {
            return null;
        }

        Uri contentUri;
        switch (split[0]) {
            case "image":
                contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                break;
            case "video":
                contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                break;
            case "audio":
                contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                break;
            default:
                return null;
        }

        return getDataColumn(contentUri, MediaStore.MediaColumns._ID + "=?", new String[]{split[1]});
    }

    private static String getDataColumn(Uri uri, String selection, String[] selectionArgs) {
        String[] projection = {MediaStore.MediaColumns.DATA};
        Cursor cursor = null;

        try {
            cursor = VmailApplication.getAppContext().getContentResolver().query(uri, projection, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                if (columnIndex >= 0) {
                    return cursor.getString(columnIndex);
                }
            }
        } catch (Exception e) {
            Logger.e("Could not resolve file path for " + uri + ": " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return null;
    }
}
