/*
 * Shows one image full screen. onCreate reads an image URI from the launching intent's extras,
 * passes it with a fullscreen mode flag to a new ImagePreviewFragment, and puts that fragment into
 * the layout's placeholder. The action bar's up arrow then acts as back navigation.
 */
package com.ixsafen.messages.chat.activities;

import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;

import com.ixsafen.R;
import com.ixsafen.activities.BaseActionBarActivity;
import com.ixsafen.messages.chat.fragments.ImagePreviewFragment;

public class ImageViewerActivity extends BaseActionBarActivity {

    protected Uri imageUri;

    /**
     * @param savedInstanceState The Bundle containing the activity's previous state, if there is any.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.image_viewer_activity);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        final Bundle extras = getIntent().getExtras();

        // Stops the activity at once when the intent has no "imageUri" extra, because there would
        // be nothing to display.
        if (extras == null || extras.containsKey("imageUri") == false) {
            throw new IllegalArgumentException("No image URI was specified. Provide one.");
        }

        imageUri = extras.getParcelable("imageUri");

        final ImagePreviewFragment previewFragment = ImagePreviewFragment.newInstance();

        final Bundle arguments = new Bundle();
        arguments.putParcelable("imageUri", imageUri);
        arguments.putInt("mode", ImagePreviewFragment.FULLSCREEN);

        // Arguments must be set before the transaction attaches the fragment.
        previewFragment.setArguments(arguments);

        // Runs on every onCreate, including recreation, so any fragment already in the placeholder
        // is swapped for a fresh one.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_place_holder, previewFragment).commit();
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            // The up arrow enabled in onCreate goes back to the previous screen, not to a parent
            // activity.
            case android.R.id.home:
                onBackPressed();
                return true;

            default:
                return super.onOptionsItemSelected(menuItem);
        }
    }

}
