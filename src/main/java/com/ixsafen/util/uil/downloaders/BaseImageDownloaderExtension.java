/*
 * Extends Universal Image Loader's downloader so contacts provider URIs resolve to contact photo
 * streams: the contact ID comes from the second path segment, and the last segment chooses the
 * full-size display photo or the thumbnail. Any other content URI, or a contacts URI whose second
 * segment is not a number, is opened directly through the ContentResolver.
 */
package com.ixsafen.util.uil.downloaders;

import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;

import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.ixsafen.util.VersionUtils;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.List;

public class BaseImageDownloaderExtension extends BaseImageDownloader {

    public BaseImageDownloaderExtension(Context context) {
        super(context);
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    @Override
    protected InputStream getStreamFromContent(String imageUri, Object extra) throws FileNotFoundException {
        ContentResolver res = context.getContentResolver();
        Uri uri = Uri.parse(imageUri);
        InputStream ais;

        // For example, the path contacts/42/display_photo gives ID 42 and a high-resolution photo,
        // while contacts/42/photo gives the thumbnail.
        if (imageUri.startsWith("content://com.android.contacts/")) {
            String folderType = uri.getLastPathSegment();

            boolean highResolution;
            switch (folderType) {
                case "display_photo" :
                    highResolution = true;
                    break;
                case "photo" :
                    highResolution = false;
                    break;
                // Any last segment other than display_photo falls back to the thumbnail.
                default:
                    highResolution = false;
            }

            List<String> pathSegments = uri.getPathSegments();
            long _ID;
            try {
                // Too few segments or a non-numeric segment throws here, and the catch opens the
                // raw URI instead.
                _ID = Long.parseLong(pathSegments.get(1));
            } catch (Exception ex) {
                ex.printStackTrace();
                return res.openInputStream(uri);
            }

            // The lookup URI is rebuilt from Contacts.CONTENT_URI and the ID, so only the contact
            // ID from the incoming path is used.
            uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, _ID);

            // The overload taking a resolution flag needs API 14; older devices get the thumbnail
            // overload. Either call may return null when the contact has no photo.
            if (VersionUtils.hasICS()) {
                ais = ContactsContract.Contacts.openContactPhotoInputStream(res, uri, highResolution);
            } else {
                ais = ContactsContract.Contacts.openContactPhotoInputStream(res, uri);
            }
        } else {
            ais = res.openInputStream(uri);
        }

        return ais;
    }
}
