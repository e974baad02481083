/*
 * Stores each avatar on external storage as a full-size file and a thumbnail, both under the same
 * name in two folders from StorageUtils. replaceAvatar deletes the old pair and writes the new one
 * whenever the names differ or either is empty. createAvatarFile resolves either path.
 * createAvatarName builds the name from the user's vmail UUID and an MD5 of the image bytes, so
 * identical bytes give an identical name, and replaceAvatar then leaves the files alone.
 */
package com.ixsafen.helpers;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.text.TextUtils;

import com.ixsafen.remote.constants.LocalErrors;
import com.ixsafen.remote.utils.errors.LocalError;
import com.ixsafen.util.BitmapUtils;
import com.ixsafen.util.Logger;
import com.ixsafen.util.PreferencesUtil;
import com.ixsafen.util.StorageUtils;
import com.ixsafen.util.security.SimpleCrypto;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.IOUtils;

public class ImageManager {

	/**
	 * An 80 by 80 box; replaceAvatar uses its width and height as the target size only when it
	 * must make a thumbnail from the full-size bytes.
	 */
	public static final Rect SQUARE_AVATAR_LARGE_SIZE = new Rect(0, 0, 80, 80);
	
    private ImageManager() {} // Do not instantiate it!!
    
    

 	
	public static void replaceAvatar(String oldAvatarName, String newAvatarName, InputStream newAvatarThumbnailStream, InputStream newAvatarFullsizeStream) throws LocalError, IOException{
    	// Checked before any file is touched, so when storage is not writable the old avatar stays
    	// intact and the LocalError reaches the caller.
    	if (!StorageUtils.getInstance().isExternalStorageWritable()){
    		throw new LocalError(LocalErrors.ExternalStorageIsntAvailable);
    	}
    	
    	// there are 3 possibilities:
    	// oldAvatarName == null || newAvatarName == null -> delete old avatars
    	// oldAvatarName == newAvatarName, => do nothing 
    	// oldAvatarName != newAvatarName => remove old avatars and write new avatars
    	
    	if (TextUtils.isEmpty(oldAvatarName) || TextUtils.isEmpty(newAvatarName) || (!oldAvatarName.equals(newAvatarName))){
    		// remove old avatar
    		if (!TextUtils.isEmpty(oldAvatarName)){
    			// remove old fullsize and thumbnail
    			File oldFullsizeAvatarFile = createAvatarFile(oldAvatarName, true);
    			File oldThumbnailAvatarFile = createAvatarFile(oldAvatarName, false);
    			
    			// A failed delete is only logged at debug level, so a leftover old file never
    			// stops the new avatar from being written; when both names are empty neither block
    			// runs and nothing changes.
    			if (oldFullsizeAvatarFile.exists()){
    				boolean oldFullsizeDeleted = oldFullsizeAvatarFile.delete();
    				if (!oldFullsizeDeleted){
    					Logger.d("Unable to delete old fullsize avatar, ignoring");
    				}
    			}
    			
    			if (oldThumbnailAvatarFile.exists()){
    				boolean oldThumbnailDeleted = oldThumbnailAvatarFile.delete();
    				if (!oldThumbnailDeleted){
    					Logger.d("Unable to delete old thumbnail avatar, ignoring");
    				}
    			}
    		}
    		
    		if (!TextUtils.isEmpty(newAvatarName)){
    			byte[] newFullsizeAvatarData = null;    			
    			if (newAvatarFullsizeStream != null){
    				// The full-size stream is read into memory because the same bytes may be
    				// needed twice: once for the file, and again below to scale a thumbnail.
    				newFullsizeAvatarData = IOUtils.toByteArray(newAvatarFullsizeStream);
    				File newFullsizeAvatarFile = createAvatarFile(newAvatarName, true);
    				com.ixsafen.util.IOUtils.doWrite(new ByteArrayInputStream(newFullsizeAvatarData), newFullsizeAvatarFile);
    			}

    			File newThumbnailAvatarFile = createAvatarFile(newAvatarName, false);
    			// A supplied thumbnail stream wins; otherwise the thumbnail is scaled from the
    			// full-size bytes, and with neither stream no thumbnail file is written.
    			if (newAvatarThumbnailStream != null){
    				com.ixsafen.util.IOUtils.doWrite(newAvatarThumbnailStream, newThumbnailAvatarFile);
    			}else if (newFullsizeAvatarData != null){
        			Bitmap scaledBitmap = BitmapUtils.createScaledBitmap(newFullsizeAvatarData, ImageManager.SQUARE_AVATAR_LARGE_SIZE.width(), ImageManager.SQUARE_AVATAR_LARGE_SIZE.height());
        			FileOutputStream thumbnailOut = new FileOutputStream(newThumbnailAvatarFile);
        			// JPEG at quality 90, which matches the .jpg extension that createAvatarName
        			// gives.
        			scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 90, thumbnailOut);
        			thumbnailOut.close();
    			}
    			
    		}
    	}
    }
    
    /**
     * The full-size file sits in the avatar folder, where the avatar is read from; the thumbnail
     * goes into its thumbnails subfolder.
     */
    public static File createAvatarFile(String avatarName,  Boolean isFullSize) {
		// isFullSize is auto-unboxed here, so passing null throws NullPointerException.
		String AvatarDirPath = isFullSize ? StorageUtils.getInstance().getAvatarPath() : StorageUtils.getInstance().getThumbnailsAvatarPath();
		return new File(AvatarDirPath, avatarName);
    }
	
	public static String createAvatarName(byte[] avatarData) {
		// Example: for self UUID u1 and image bytes whose MD5 is h, the result is u1-h.jpg.
		return String.format("%s-%s.jpg", 
                PreferencesUtil.getSelfVmailUuid(),
				SimpleCrypto.MD5(avatarData));
	}
}
