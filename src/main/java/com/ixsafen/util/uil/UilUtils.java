/*
 * Supplies Universal Image Loader display options for avatars, avatar uploads and general images,
 * and moves a cached chat thumbnail from one URI to another in the loader's memory cache. Each
 * option method builds a new DisplayImageOptions on every call. The cache helper reads the memory
 * cache through the ImageLoader singleton and the thumbnail size from app resources via
 * VmailApplication.
 */
package com.ixsafen.util.uil;

import android.content.res.Resources;
import android.graphics.Bitmap;

import com.nostra13.universalimageloader.cache.memory.MemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.ixsafen.R;
import com.ixsafen.VmailApplication;
import com.ixsafen.util.uil.displayers.FadeInBitmapDisplayerModded;

public class UilUtils {
    /**
     * Avatar shown with 15-pixel rounded corners and no margin, with the no_profile drawable while
     * loading, on failure and for an empty URI; loaded bitmaps are kept in the memory cache.
     */
    public static DisplayImageOptions getAvatarDisplayOptions() {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.no_profile)               // resource or drawable
                .showImageOnFail(R.drawable.no_profile)                  // resource or drawable
                .showImageForEmptyUri(R.drawable.no_profile)             // resource or drawable
                .displayer(new RoundedBitmapDisplayer(15, 0))
                .cacheInMemory(true)
                .build();
    }

    /**
     * Same rounding and caching as the avatar options, but the upload icon fills all three
     * placeholder states.
     */
    public static DisplayImageOptions getAvatarUploadDisplayOptions() {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_upload_avatar)               // resource or drawable
                .showImageOnFail(R.drawable.ic_upload_avatar)                  // resource or drawable
                .showImageForEmptyUri(R.drawable.ic_upload_avatar)             // resource or drawable
                .displayer(new RoundedBitmapDisplayer(15, 0))
                .cacheInMemory(true)
                .build();
    }

    /**
     * Shows the cam drawable while loading and loading_failed on error, scales exactly to the
     * target size and fades in over 200 ms; no image is set for an empty URI.
     */
    public static DisplayImageOptions getImageDisplayOptions() {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.cam)               // resource or drawable
                .showImageOnFail(R.drawable.loading_failed)                  // resource or drawable
                .displayer(new FadeInBitmapDisplayerModded(200, true, true, false))
                .cacheInMemory(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .build();
    }

    /**
     * Returns true only if a bitmap was cached under the old URI and the cache accepted it under
     * the new one; with nothing under the old key, the cache is left unchanged and false is
     * returned.
     */
    public static boolean replaceThumbnailCacheKey(String oldUri, String newUri) {
        MemoryCache memoryCache = ImageLoader.getInstance().getMemoryCache();

        Resources resources = VmailApplication.getAppContext().getResources();
        // getDimension returns pixels as a float and the cast truncates, so 120.7 becomes 120.
        int width = (int) resources.getDimension(R.dimen.chat_thumbnail_max_width);
        int height = (int) resources.getDimension(R.dimen.chat_thumbnail_max_height);

        // Memory cache keys combine the URI and the target size, so these dimensions must equal
        // the size used when the thumbnail was cached or the lookup misses.
        String oldMemoryCacheKey = MemoryCacheUtils.generateKey(oldUri, new ImageSize(width, height));
        String newMemoryCacheKey = MemoryCacheUtils.generateKey(newUri, new ImageSize(width, height));

        Bitmap bitmap = memoryCache.get(oldMemoryCacheKey);
        boolean result = false;

        if (bitmap != null) {
            // The old entry is dropped before the put, so the bitmap ends up cached under only the
            // new key.
            memoryCache.remove(oldMemoryCacheKey);
            result = memoryCache.put(newMemoryCacheKey, bitmap);
        }

        return result;
    }
}
