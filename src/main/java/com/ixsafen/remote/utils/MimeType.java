package com.ixsafen.remote.utils;

import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.util.Locale;

/**
 * Content types of the parts sent in multipart requests. Not to be confused with the
 * database.annotations.MimeType annotation.
 */
public enum MimeType {
    text("txt", "text/plain"),
    jpg("jpg", "image/jpeg"),
    jpeg("jpeg", "image/jpeg"),
    png("png", "image/png"),
    m4a("m4a", "audio/mp4"),
    binary("", "application/octet-stream");

    public final String extension;
    public final String contentType;

    MimeType(String extension, String contentType) {
        this.extension = extension;
        this.contentType = contentType;
    }

    /**
     * Never returns null or an empty string: an extension that is neither listed here nor known to
     * the platform gives "application/octet-stream".
     */
    public static String getMimeTypeFromExtension(String extension) {
        if (TextUtils.isEmpty(extension)) {
            return binary.contentType;
        }

        String lowerCaseExtension = extension.toLowerCase(Locale.US);
        for (MimeType mimeType : values()) {
            if (mimeType.extension.equals(lowerCaseExtension)) {
                return mimeType.contentType;
            }
        }

        String platformType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(lowerCaseExtension);
        if (TextUtils.isEmpty(platformType)) {
            return binary.contentType;
        }

        return platformType;
    }
}
