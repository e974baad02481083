package com.ixsafen.util;

import android.content.ContentResolver;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.ixsafen.VmailApplication;
import com.ixsafen.helpers.GlobalExceptionHandler;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Lazily created singleton that builds the app's folder paths under external storage and manages
 * their .nomedia marker files.
 */
public class StorageUtils {

    private static StorageUtils instance = null;

    public static final String NO_MEDIA = ".nomedia";

    public static final String VXT_TEMP_FOLDER = "temp/";

    public static final String VXT_AVATAR_FOLDER = "avatars/";

    public static final String IMAGE_TYPE = "image";
    public static final String AUDIO_TYPE = "audio";


    public static final String VXT_AVATAR_THUMBNAILS_FOLDER = "thumbnails/";
    public static final String VXT_AVATAR_FULLSIZE_FOLDER = "fullsize/";

    public static final String VXT_DOWNLOAD_ROOT_FOLDER = "Ixsafen/";
    public static final String VXT_DOWNLOAD_IMAGES_FOLDER = "Vmail images/";
    public static final String VXT_DOWNLOAD_AUDIO_FOLDER = "audio/";

    //previous name of the images folder
    public static final String OLD_IMAGES_FOLDER = "images/";

    //the taken photo is put directly in the sd path
    public static final String SD_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();
    /**
     * All paths are fixed when the class loads, from the external storage directory at that time.
     */
    public static final String TAKEN_PHOTO_PATH = SD_PATH + "/pic.jpg";
    public static final Uri TAKEN_PHOTO_URI = Uri.fromFile(new File(TAKEN_PHOTO_PATH));
    /**
     * Every folder constant ends in "/", so simple string concatenation builds nested paths, e.g.
     * SD_PATH + "/Ixsafen/avatars/thumbnails/".
     */
    private final static String APP_SD_STORAGE_PATH = StorageUtils.SD_PATH + File.separator + VXT_DOWNLOAD_ROOT_FOLDER;
    private final static String IMAGE_PATH = APP_SD_STORAGE_PATH + VXT_DOWNLOAD_IMAGES_FOLDER;
    private final static String AUDIO_PATH = APP_SD_STORAGE_PATH + VXT_DOWNLOAD_AUDIO_FOLDER;
    private final static String AVATAR_PATH = APP_SD_STORAGE_PATH + VXT_AVATAR_FOLDER;
    private final static String THUMBNAILS_AVATAR_PATH = AVATAR_PATH + VXT_AVATAR_THUMBNAILS_FOLDER;
    private final static String FULLSIZE_AVATAR_PATH = AVATAR_PATH + VXT_AVATAR_FULLSIZE_FOLDER;
    private final static String TEMP_PATH = APP_SD_STORAGE_PATH + VXT_TEMP_FOLDER;

    public static StorageUtils getInstance() {
        // The check and the assignment are not synchronized.
        if (instance == null) {
            instance = new StorageUtils();
        }
        return instance;
    }


    /* Checks if external storage is available for read and write */
    public boolean isExternalStorageWritable() {
        String state = Environment.getExternalStorageState();
        return Environment.MEDIA_MOUNTED.equals(state);
    }

    /* Checks if external storage is available for reading */
    public boolean isExternalStorageReadable() {
        String state = Environment.getExternalStorageState();
        return Environment.MEDIA_MOUNTED.equals(state) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state);
    }

    public String getVmailPath() {
        String path = APP_SD_STORAGE_PATH;
        createPathIfNotExist(path);
        return path;
    }

    public String getImagesPath() {
        String path = IMAGE_PATH;
        createPathIfNotExist(path);
        return path;
    }

    public String getAudioPath() {
        String path = AUDIO_PATH;
        createPathIfNotExist(path);
        return path;
    }


    /**
     * @return Path to Avatar images root folder where:
     * <ul>
     * <li>fullsize is put</li>
     * <li>thumbnails is put</li>
     * </ul>
     */
    public String getAvatarPath() {
        String path = AVATAR_PATH;
        // The folder is created first, so the .nomedia marker can be made in it on a first run.
        createPathIfNotExist(path);
        createNoMediaIfNotExist(path);
        return path;
    }

    /**
     * @return Path to formatted avatar images of thumbnail size.
     */
    public String getThumbnailsAvatarPath() {
        String path = THUMBNAILS_AVATAR_PATH;
        createPathIfNotExist(path);
        return path;
    }

    /**
     * @return Path to formatted avatar images of fullsize.
     */
    public String getFullsizeAvatarPath() {
        String path = FULLSIZE_AVATAR_PATH;
        createPathIfNotExist(path);
        return path;
    }

    public String getTempPath() {
        String path = TEMP_PATH;
        // Same order as in getAvatarPath: the folder first, then its .nomedia file.
        createPathIfNotExist(path);
        createNoMediaIfNotExist(path);
        return path;
    }

    /**
     * Creates path given if it doesn't exist.
     *
     * @param path
     * @return Whether the path exists or created
     */
    public boolean createPathIfNotExist(String path) {
        File newFile = new File(path);
        // mkdirs also creates any missing parent folders. The result is true if the path already
        // exists, even when it is a plain file rather than a folder.
        return newFile.exists() || newFile.mkdirs();
    }
    /*==============================================================================================
     * Deletes the .nomedia files from the images and audio directories,
     * so that their files become visible to other apps and media providers.
     *==============================================================================================*/

    public void deleteNoMediaFromVDirectories() {
        deleteNoMediaIfExists(IMAGE_PATH);
        deleteNoMediaIfExists(AUDIO_PATH);
    }


    public boolean deleteNoMediaIfExists(String path) {
        File notMed = new File(path, NO_MEDIA);
        boolean deleted = false;
        if (notMed.exists()) {
            // Returns false both when the marker was absent and when deleting it failed. Only a
            // failure is reported to the exception handler.
            deleted = notMed.delete();
            if (!deleted) {
                GlobalExceptionHandler.getInstance().handleIOException(new IOException("Failed to delete file: " + notMed.getAbsolutePath()));
            }
        }
        return deleted;
    }


    /**
     * Checks if .nomediafile exists, for not adding files from within the app.
     * If does, doesn't do anything, if not, creates new one. <br>
     * Typically used in folders that the app uses,
     * that the OS and user doesn't use, such as a temporary folder.
     *
     * @param path
     * @return Whether the {@code .nomedia} exists or created
     */
    public boolean createNoMediaIfNotExist(String path) {
        File notMed = new File(path, NO_MEDIA);
        if (!notMed.exists()) {
            try {
                // createNewFile returns false if the file appeared in the meantime, so this method
                // can return false even though the marker exists.
                return notMed.createNewFile();
            } catch (IOException e) {
                GlobalExceptionHandler.getInstance().handleIOException(e);
                return false;
            }
        }
        return true;
    }

    /**
     * Renames {@link #OLD_IMAGES_FOLDER} to {@link #VXT_DOWNLOAD_IMAGES_FOLDER} if it exists.
     * If neither folder exists, creates {@link #VXT_DOWNLOAD_IMAGES_FOLDER}.
     *
     * @return {@code true} if the new images folder was renamed, created or already exists, {@code false} o/w.
     */
    public boolean renameImagesFolder() {

        File root = new File(APP_SD_STORAGE_PATH);
        File oldImages = new File(APP_SD_STORAGE_PATH + OLD_IMAGES_FOLDER);
        File newImages = new File(APP_SD_STORAGE_PATH + VXT_DOWNLOAD_IMAGES_FOLDER);

        boolean isSuccess = true;
        if (oldImages.exists()) {
            // renameTo fails if the new folder already exists, so when both folders are present
            // the old one is left in place and false is returned.
            isSuccess = oldImages.renameTo(newImages);
            if (!isSuccess) {
                Logger.e("Failed to rename images folder");
            }
        } else if (newImages.exists()) {
            //no problem, just don't do anything
        } else {
            if (!root.exists()) {
                // mkdir creates only one level, so the root must exist before the images folder
                // can be made.
                root.mkdir();
            }
            isSuccess = newImages.mkdir();
            if (!isSuccess) {
                Logger.e("Failed to create new images folder");
            }
        }

        return isSuccess;
    }

    public String pathForMimeType(String mimeType) {
        String path = null;
        // Matching is by substring, so any type containing "image" or "audio" qualifies. Anything
        // else falls back to the root app folder.
        if (mimeType.contains(StorageUtils.IMAGE_TYPE)) {
            path = getImagesPath();
        } else if (mimeType.contains(StorageUtils.AUDIO_TYPE)) {
            path = getAudioPath();
        }

        if (TextUtils.isEmpty(path)) {
            Logger.i("Weird mime type was given " + mimeType + ".Reverted to general path");
            path = getVmailPath();
        }
        return path;
    }

    /**
     * @param name
     * @return extension of form {@code ".mp3"}, or {@code ""} if no extension or invalid filename
     */
    public static String getFileExtension(String name) {
        String ext = "";
        if (TextUtils.isEmpty(name)) {
            return ext;
        }
        try {
            // A name with no "." makes lastIndexOf return -1, and substring(-1) throws, so the
            // result stays "". For "a.b.mp3" the result is ".mp3".
            ext = name.substring(name.lastIndexOf("."));
        } catch (Exception ex) {
            Logger.e("Failed to get file extension");
        }
        return ext;
    }

    public boolean createFile(File bodyFile) {
        boolean result = true;
        try {
            result = bodyFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
            Logger.i("File path of bad file " + bodyFile.getPath());
            result = false;
        }
        return result;
    }

    public void copyFile(File src, File dst) throws IOException {
        // Both streams are closed, also when opening, reading or writing throws.
        try (InputStream in = new FileInputStream(src);
             OutputStream out = new FileOutputStream(dst)) {
            // Transfer bytes from in to out
            byte[] buf = new byte[1024];
            int len;
            // read returns -1 at end of stream, and the loop stops on any value of 0 or less.
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
        }
    }

    /**
     * Checks if the uri is an image or audio uri.
     * If the uri is not {@link android.content.ContentResolver#SCHEME_CONTENT} or {@link android.content.ContentResolver#SCHEME_FILE},
     * returns false.
     * Retrieves mime type through the scheme.
     *
     * @param uri
     * @return whether the uri provided is a valid file type
     */
    public static boolean isValidFileType(Uri uri) {

        String mimeType;

        //what type of uri was given
        if (TextUtils.equals(uri.getScheme(), ContentResolver.SCHEME_CONTENT)) {
            ContentResolver cR = VmailApplication.getAppContext().getContentResolver();
            mimeType = cR.getType(uri);
            return isValidFileType(mimeType);
        } else if (TextUtils.equals(uri.getScheme(), ContentResolver.SCHEME_FILE)) {
            // This uses IOUtils.getFileExtension, not this class's own method. MimeTypeMap expects
            // an extension without the dot.
            String extension = IOUtils.getFileExtension(uri.getLastPathSegment());
            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
            return isValidFileType(mimeType);
        }

        return false;
    }

    public static boolean isValidFileType(String mimeType) {

        boolean isValid = false;
        if (!TextUtils.isEmpty(mimeType)) {
            if (mimeType.contains(IMAGE_TYPE)) {
                isValid = true;
            } else if (mimeType.contains(AUDIO_TYPE)) {
                isValid = true;
            }
        }
        return isValid;
    }
}
