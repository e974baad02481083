/*
 * Shows one image, loaded asynchronously by Universal Image Loader, in one of two modes read from
 * the fragment arguments. FULLSCREEN hides the close button, stretches the image view over its
 * parent and adds pinch zoom through a PhotoViewAttacher that is refreshed after each load and
 * cleaned up in onDestroy. FLOATING caps the image at 200dp square inside a shadowed, padded frame
 * and shows a close button. changeImage can swap the picture later, and a null URI shows a failure
 * drawable instead.
 */
package com.ixsafen.messages.chat.fragments;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.ixsafen.R;
import com.ixsafen.util.FragmentUtils;
import com.ixsafen.util.uil.UilUtils;

import uk.co.senab.photoview.PhotoViewAttacher;

public class ImagePreviewFragment extends Fragment {

    /**
     * Optional parent callback found in onAttach; when there is no handler, or it returns false,
     * the close button removes this fragment itself.
     */
    public static interface CloseHandler {
        // return true to signal the event was handled, false otherwise
        boolean onCloseClicked(Fragment fragment);
    }

    /**
     * Values for the mode argument; any other value matches neither branch in onViewCreated,
     * leaving the layout's defaults.
     */
    public static final int FULLSCREEN = 1;
    public static final int FLOATING = 2;

    protected Uri imageUri;

    protected ImageView imageContentView;

    protected CloseHandler closeHandler;

    protected PhotoViewAttacher attacher;

    protected int currentMode;

    public static ImagePreviewFragment newInstance() {
        return new ImagePreviewFragment();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        closeHandler = FragmentUtils.getParent(this, CloseHandler.class, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle arguments = getArguments();
        // With arguments present, imageUri is required and mode defaults to FULLSCREEN; with no
        // arguments at all nothing is read, so currentMode stays 0 and imageUri stays null, which
        // leads to the failure drawable.
        if (arguments != null) {
            if (arguments.containsKey("imageUri")) {
                imageUri = arguments.getParcelable("imageUri");
            } else {
                throw new IllegalArgumentException("No image URI was specified. Provide one.");
            }

            if (arguments.containsKey("mode")) {
                currentMode = arguments.getInt("mode");
            } else {
                currentMode = FULLSCREEN;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.image_preview_fragment, container, false);
        // A clickable root consumes touches so they do not reach views beneath the preview.
        v.setClickable(true);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        imageContentView = (ImageView)view.findViewById(R.id.image_preview_content);

        ImageButton closeBtn = (ImageButton)view.findViewById(R.id.image_preview_title_close);
        ViewGroup layoutRoot = (ViewGroup)view.findViewById(R.id.layout_root);

        switch (currentMode) {
            case FULLSCREEN:
                closeBtn.setVisibility(View.GONE);
                // Need to disable setAdjustViewBounds in fullscreen mode
                imageContentView.setAdjustViewBounds(false);
                // set the layout params of the imageView
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT);
                imageContentView.setLayoutParams(lp);
                // for pinch-zoom capability
                attacher = new PhotoViewAttacher(imageContentView);
                attacher.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                attacher.setZoomable(true);
                break;
            case FLOATING:
                // Pixel sizes scale with screen density: at density 2.0, 200dp becomes 400 px and
                // the 5dp padding becomes 10 px.
                float density = getResources().getDisplayMetrics().density;
                // limit the image to 200dp x 200dp
                int width = (int) (200 * density);
                int height = (int) (200 * density);
                imageContentView.setMaxHeight(height);
                imageContentView.setMaxWidth(width);
                layoutRoot.setBackgroundResource(R.drawable.shadow_black);
                // Add a little bit of padding between the border and the ImageView
                int px = (int) (5 * density);
                layoutRoot.setPadding(px, px, px, px);
                closeBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The handler gets the first chance; the fragment removes itself only when
                        // there is no handler or it returns false.
                        if (closeHandler == null || !closeHandler.onCloseClicked(ImagePreviewFragment.this)) {
                            getFragmentManager().beginTransaction().remove(ImagePreviewFragment.this).commit();
                        }
                    }
                });

                view.setClickable(true);
                break;
        }

        // Loads the image from the arguments once the views exist.
        changeImage(imageUri);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only FULLSCREEN creates an attacher, so FLOATING has nothing to release here.
        if (attacher != null) {
            attacher.cleanup();
        }
    }

    public Uri getImageUri() {
        return imageUri;
    }

    public int getMode() {
        return currentMode;
    }

    public void changeImage(Uri uri) {
        imageUri = uri;
        if (imageUri != null) {
            // Both failure and success refresh the attacher; in FLOATING it is null and these
            // callbacks do nothing.
            ImageLoader.getInstance().displayImage(imageUri.toString(), imageContentView, UilUtils.getImageDisplayOptions(), new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    // since async, attacher needs some refreshing in order to work
                    if (attacher != null) {
                        attacher.update();
                    }
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    // since async, attacher needs some refreshing in order to work
                    if (attacher != null) {
                        attacher.update();
                    }
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                }
            });
        } else {
            // Without a URI no load is started; the failure drawable is set as the background
            // instead.
            imageContentView.setBackgroundResource(R.drawable.loading_failed);
        }
    }
}
