/*
 * File helpers for writing a stream or byte array to a file, deleting files, and reading a name's
 * extension. Every write goes through doWrite, and its byte count decides whether the caller gets
 * the File back or null.
 */
package com.ixsafen.util;

import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class IOUtils {

    public static File writeInputStreamToPath(final InputStream inputStream, final String fullPath) {

        final File finalFile = new File(fullPath);

        final int written = doWrite(inputStream, finalFile);

        // Null is also returned for an empty stream, which still leaves an empty file behind.
        return  written > 0? finalFile : null;
    }

    public static File writeInputStreamToFile(final InputStream inputStream, final File finalFile) {

        final int written = doWrite(inputStream, finalFile);

        return  written > 0? finalFile : null;
    }

    public static int doWrite(final InputStream inputStream, final File finalFile) {
        int written = 0;
        try (FileOutputStream outputStream = new FileOutputStream(finalFile)) {
            // Apache Commons IO copy returns the number of bytes copied. The try-with-resources
            // closes the output stream whether or not the copy succeeds.
            written = org.apache.commons.io.IOUtils.copy(inputStream, outputStream);

        } catch (IOException e) {

            e.printStackTrace();
            // A failed write or close leaves no partial file and reports nothing written.
            written = 0;
            finalFile.delete();
        }
        return written;
    }

    public static Boolean deleteFile(final String fullPath){
        return deleteFile(new File(fullPath));
    }

    public static Boolean deleteFile(final File file){
        // Returns true when there is nothing to delete (null or absent) or when deletion succeeds.
        // It returns false only when an existing file cannot be deleted.
        if(file== null || !file.exists() || file.delete()){
            return true;
        } else
            return false;
    }

    public static String getFileExtension(final File file){
        return file == null || TextUtils.isEmpty(file.getName()) ? null
                : getExtension(file.getName());
    }

    public static String getFileExtension(final String file){
        return TextUtils.isEmpty(file) ? null
                : getExtension(file);
    }

    private static String getExtension(final String file) {
        // A name with no dot has no extension.
        int dot = file.lastIndexOf('.');
        // Only the last dot counts: "a.tar.gz" gives "gz", and "notes." gives an empty string.
        return dot < 0 ? null : file.substring(dot + 1);
    }

    public static File writeBytesToFile(byte[] bytes, File file)
    {
        InputStream inputStream = new ByteArrayInputStream(bytes);

        return IOUtils.writeInputStreamToFile(inputStream, file);
    }
}
