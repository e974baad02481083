/*
 * Stand-in for the simplecropimage library's CropImage activity
 * (eu.janmuller.android.simplecropimage), which no registry reachable here serves. Written from
 * the app's calls only: IntentsHelper.AvatarCropIntent starts it with the extras "image-path"
 * (the image file), "scale" (true) and "aspectX" / "aspectY" (1 and 1), and
 * MyAccountEditActivity reads the "image-path" extra of an OK result.
 *
 * It crops without asking: it takes the largest region of the given aspect centred in the image,
 * scales it down if asked (to no more pixels a side than the screen's shorter side, the most the
 * crop frame could show), writes it back over the same file as JPEG, and returns RESULT_OK with
 * "image-path". If the image cannot be read or written it returns RESULT_CANCELED.
 * Needs an <activity> entry in the app's manifest.
 */
package eu.janmuller.android.simplecropimage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class CropImage extends Activity {

	public static final String IMAGE_PATH = "image-path";
	public static final String SCALE = "scale";
	public static final String ASPECT_X = "aspectX";
	public static final String ASPECT_Y = "aspectY";

	private static final String TAG = "CropImage";
	private static final int JPEG_QUALITY = 90;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		String imagePath = intent.getStringExtra(IMAGE_PATH);
		boolean scale = intent.getBooleanExtra(SCALE, false);
		int aspectX = intent.getIntExtra(ASPECT_X, 0);
		int aspectY = intent.getIntExtra(ASPECT_Y, 0);

		if (imagePath != null && crop(imagePath, aspectX, aspectY, scale)) {
			Intent result = new Intent();
			result.putExtra(IMAGE_PATH, imagePath);
			setResult(RESULT_OK, result);
		} else {
			setResult(RESULT_CANCELED);
		}
		finish();
	}

	/**
	 * Crops the image at path to the largest centred region of aspectX:aspectY (the whole image if
	 * either is not positive), scales it if asked, and writes it back to path as JPEG.
	 *
	 * @return false if the image could not be read or written
	 */
	private boolean crop(String path, int aspectX, int aspectY, boolean scale) {
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, bounds);
		if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
			Log.e(TAG, "Not an image: " + path);
			return false;
		}

		// Region of the given aspect, as large as fits, in the full image's pixels.
		int cropWidth = bounds.outWidth;
		int cropHeight = bounds.outHeight;
		if (aspectX > 0 && aspectY > 0) {
			if ((long) cropWidth * aspectY > (long) cropHeight * aspectX) {
				cropWidth = (int) ((long) cropHeight * aspectX / aspectY);
			} else {
				cropHeight = (int) ((long) cropWidth * aspectY / aspectX);
			}
		}

		int maxSide = Integer.MAX_VALUE;
		if (scale) {
			DisplayMetrics metrics = getResources().getDisplayMetrics();
			maxSide = Math.min(metrics.widthPixels, metrics.heightPixels);
		}

		// Decode at a power-of-two reduction that still keeps at least maxSide pixels a side.
		BitmapFactory.Options decode = new BitmapFactory.Options();
		decode.inSampleSize = 1;
		while (Math.max(cropWidth, cropHeight) / (decode.inSampleSize * 2) >= maxSide) {
			decode.inSampleSize *= 2;
		}
		Bitmap source = BitmapFactory.decodeFile(path, decode);
		if (source == null) {
			Log.e(TAG, "Could not decode " + path);
			return false;
		}

		float factor = (float) source.getWidth() / bounds.outWidth;
		int width = Math.max(1, Math.min(source.getWidth(), Math.round(cropWidth * factor)));
		int height = Math.max(1, Math.min(source.getHeight(), Math.round(cropHeight * factor)));
		Bitmap cropped = Bitmap.createBitmap(source, (source.getWidth() - width) / 2,
				(source.getHeight() - height) / 2, width, height);

		if (Math.max(width, height) > maxSide) {
			float ratio = (float) maxSide / Math.max(width, height);
			cropped = Bitmap.createScaledBitmap(cropped, Math.max(1, Math.round(width * ratio)),
					Math.max(1, Math.round(height * ratio)), true);
		}

		try {
			OutputStream out = new FileOutputStream(path);
			try {
				if (!cropped.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out)) {
					Log.e(TAG, "Could not encode the crop of " + path);
					return false;
				}
			} finally {
				out.close();
			}
		} catch (IOException e) {
			Log.e(TAG, "Could not write " + path, e);
			return false;
		}
		return true;
	}
}
