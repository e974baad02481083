package com.ixsafen.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.ixsafen.R;
import com.ixsafen.VmailApplication;


/**
 * Decoding and scaling of images that are sent or shown as thumbnails.
 */
public class BitmapUtils {

    private BitmapUtils() {
        // prevent instantiation
    }

    /**
     * Width and height of an image in pixels.
     */
    public static class ImageSize {
        private final int width;
        private final int height;

        public ImageSize(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }

    /**
     * Decodes the image file so that it fits in maxWidth x maxHeight, keeping its aspect ratio.
     * The file is sampled down while decoding, so a large photo is never loaded at full size.
     *
     * @throws IllegalArgumentException when the file can't be decoded as an image
     */
    public static Bitmap scaleBitmapUsingMaxSizes(String filePath, int maxWidth, int maxHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);

        options.inJustDecodeBounds = false;
        options.inSampleSize = calculateInSampleSize(options.outWidth, options.outHeight, maxWidth, maxHeight);
        Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
        if (bitmap == null) {
            throw new IllegalArgumentException("Could not decode image " + filePath);
        }

        ImageSize fitted = fitInto(new ImageSize(bitmap.getWidth(), bitmap.getHeight()), new ImageSize(maxWidth, maxHeight));
        if (fitted.getWidth() != bitmap.getWidth() || fitted.getHeight() != bitmap.getHeight()) {
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, fitted.getWidth(), fitted.getHeight(), true);
            if (scaled != bitmap) {
                bitmap.recycle();
            }
            bitmap = scaled;
        }

        return bitmap;
    }

    /**
     * The size an image of the given size is shown at in a chat row: scaled down to fit in
     * maxSize keeping its aspect ratio, never scaled up. A null maxSize means the chat thumbnail
     * maximum (R.dimen.chat_thumbnail_max_width / chat_thumbnail_max_height, in pixels).
     */
    public static ImageSize getImageThumbnailSize(ImageSize size, ImageSize maxSize) {
        if (maxSize == null) {
            Resources resources = VmailApplication.getAppContext().getResources();
            maxSize = new ImageSize((int) resources.getDimension(R.dimen.chat_thumbnail_max_width),
                    (int) resources.getDimension(R.dimen.chat_thumbnail_max_height));
        }

        return fitInto(size, maxSize);
    }

    /**
     * Decodes the image data and scales it to exactly width x height.
     *
     * @throws IllegalArgumentException when the data can't be decoded as an image
     */
    public static Bitmap createScaledBitmap(byte[] data, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);

        options.inJustDecodeBounds = false;
        options.inSampleSize = calculateInSampleSize(options.outWidth, options.outHeight, width, height);
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
        if (bitmap == null) {
            throw new IllegalArgumentException("Could not decode image data");
        }

        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, true);
        if (scaled != bitmap) {
            bitmap.recycle();
        }

        return scaled;
    }

    /**
     * The largest power of two that keeps the sampled image at least as big as the requested size,
     * so the final scaling only ever shrinks.
     */
    private static int calculateInSampleSize(int width, int height, int reqWidth, int reqHeight) {
        int inSampleSize = 1;

        if (reqWidth <= 0 || reqHeight <= 0) {
            return inSampleSize;
        }

        while ((width / (inSampleSize * 2)) >= reqWidth && (height / (inSampleSize * 2)) >= reqHeight) {
            inSampleSize *= 2;
        }

        return inSampleSize;
    }

    private static ImageSize fitInto(ImageSize size, ImageSize maxSize) {
        int width = size.getWidth();
        int height = size.getHeight();

        if (width <= 0 || height <= 0 || (width <= maxSize.getWidth() && height <= maxSize.getHeight())) {
            return new ImageSize(width, height);
        }

        float ratio = Math.min((float) maxSize.getWidth() / width, (float) maxSize.getHeight() / height);

        return new ImageSize(Math.max(1, Math.round(width * ratio)), Math.max(1, Math.round(height * ratio)));
    }
}
