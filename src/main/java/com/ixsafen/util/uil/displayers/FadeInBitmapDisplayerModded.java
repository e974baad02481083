/*
 * Universal Image Loader calls display once per loaded image and passes the source the image came
 * from. Whether to fade depends on two things: the per-source flag fixed at construction, and a
 * check of whether the wrapped ImageView already holds that exact Bitmap instance. That check is
 * made before the new bitmap is set.
 */
package com.ixsafen.util.uil.displayers;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

/**
 * Shows the bitmap with a fade-in, chosen per source (network, disk, memory). Unlike a plain
 * fade-in it does not fade again when the view already shows the same bitmap, so rows that are
 * rebound with an unchanged image don't flicker.
 */
public class FadeInBitmapDisplayerModded implements BitmapDisplayer {

    private final int durationMillis;
    private final boolean animateFromNetwork;
    private final boolean animateFromDisk;
    private final boolean animateFromMemory;

    public FadeInBitmapDisplayerModded(int durationMillis, boolean animateFromNetwork, boolean animateFromDisk, boolean animateFromMemory) {
        this.durationMillis = durationMillis;
        this.animateFromNetwork = animateFromNetwork;
        this.animateFromDisk = animateFromDisk;
        this.animateFromMemory = animateFromMemory;
    }

    @Override
    public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
        View view = imageAware.getWrappedView();
        // This must run before setImageBitmap below. Afterwards the view always holds this bitmap,
        // so the check would always report it as already shown and nothing would ever fade.
        boolean alreadyShown = isShowing(view, bitmap);

        imageAware.setImageBitmap(bitmap);

        // A null wrapped view still gets the bitmap through imageAware but is not animated.
        // Otherwise the view fades from fully transparent to opaque over durationMillis, slowing
        // toward the end.
        if (view != null && !alreadyShown && shouldAnimate(loadedFrom)) {
            AlphaAnimation fadeImage = new AlphaAnimation(0, 1);
            fadeImage.setDuration(durationMillis);
            fadeImage.setInterpolator(new DecelerateInterpolator());
            view.startAnimation(fadeImage);
        }
    }

    private boolean shouldAnimate(LoadedFrom loadedFrom) {
        switch (loadedFrom) {
            case NETWORK:
                return animateFromNetwork;
            case DISC_CACHE:
                return animateFromDisk;
            case MEMORY_CACHE:
                return animateFromMemory;
            default:
                return false;
        }
    }

    /**
     * Compares by reference, not by pixels, so a different Bitmap with the same picture still
     * counts as new and fades. Views that are not ImageViews never count as showing it.
     */
    private static boolean isShowing(View view, Bitmap bitmap) {
        if (!(view instanceof ImageView)) {
            return false;
        }

        Drawable current = ((ImageView) view).getDrawable();

        return current instanceof BitmapDrawable && ((BitmapDrawable) current).getBitmap() == bitmap;
    }
}
