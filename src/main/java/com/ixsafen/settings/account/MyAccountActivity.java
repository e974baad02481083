/*
 * Shows the signed-in user's profile read-only (first and last name, email, an internationally
 * formatted phone number and the avatar image) and opens the edit screen from the options menu.
 * loadAccountDetails reads the current UserModel from AccountUtils and writes each field into its
 * view, hiding any view whose value is empty. It runs at creation, on every content change under
 * the recipients URI while the activity is started, and when the edit screen returns RESULT_OK.
 * The model shown last is kept so the avatar image is reloaded only when its name changes.
 */
package com.ixsafen.settings.account;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixsafen.R;
import com.ixsafen.account.AccountUtils;
import com.ixsafen.account.UserModel;
import com.ixsafen.activities.BaseActionBarActivity;
import com.ixsafen.database.contentProvider.VmailContentProvider;
import com.ixsafen.helpers.IntentsHelper;
import com.ixsafen.util.StorageUtils;
import com.ixsafen.util.uil.UilUtils;

import java.io.File;
import java.util.Locale;

public class MyAccountActivity extends BaseActionBarActivity {

    /**
     * Request code passed to the edit screen; onActivityResult matches on it to refresh the
     * details after a successful save.
     */
    public static final int EDIT_REQ = 0;

    TextView firstNameView;
    TextView lastNameView;
    TextView emailText;
    TextView phoneText;
    ContentObserver contentObserverLocalData;
    ImageView avatarView;
    /**
     * Model from the previous loadAccountDetails call; null until the first load, which makes that
     * first load always set the avatar.
     */
    UserModel currentUserModel;

    /**
     *
     * Activity Life cycle
     *
     */

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.my_account);

        firstNameView = (TextView) findViewById(R.id.txt_first_name);
        lastNameView = (TextView) findViewById(R.id.txt_last_name);
        emailText = (TextView) findViewById(R.id.txtAccountEmail);
        phoneText = (TextView) findViewById(R.id.txtAccountPhone);
        avatarView = (ImageView) findViewById(R.id.imgAccountAvatar);

        // Filled before the observer exists, so the first display does not wait for any content
        // change.
        loadAccountDetails();

        // Change callbacks are posted to the main looper because loadAccountDetails writes to
        // views. The observer is created here but registered only between onStart and onStop.
        contentObserverLocalData = new ContentObserver(new Handler(Looper.getMainLooper())) {
            @Override
            public void onChange(boolean selfChange) {
                loadAccountDetails();
            }
        };
    }

    @Override
    public void onStart() {
        super.onStart();

        ContentResolver contentResolver = getContentResolver();
        // Passing true also reports changes to URIs below the recipients URI, not only the exact
        // URI.
        contentResolver.registerContentObserver(VmailContentProvider.RECIPIENTS_URI, true, contentObserverLocalData);

    }

    @Override
    public void onStop() {
        super.onStop();

        ContentResolver contentResolver = getContentResolver();
        // Paired with the registration in onStart, so a stopped activity receives no change
        // callbacks.
        contentResolver.unregisterContentObserver(contentObserverLocalData);
    }
    /**
     *
     * Options menu
     *
     */

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.settings_account_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {

        boolean isHandled = true;

        switch (item.getItemId()) {

            case R.id.edit_account:
                IntentsHelper.MyAccountEdit(this, EDIT_REQ);
                break;

            default:
                isHandled = super.onOptionsItemSelected(item);
                break;
        }

        return isHandled;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

        switch (requestCode) {
            case EDIT_REQ:
                if (resultCode == RESULT_OK) {
                    loadAccountDetails();
                }
                break;
        }

        super.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     *
     * Helpers
     *
     */

    private void loadAccountDetails() {
        UserModel userModel = AccountUtils.getUserModel();

        checkValue(userModel.firstName, firstNameView);
        checkValue(userModel.lastName, lastNameView);
        checkValue(userModel.email, emailText);

        String formattedPhone = null;
        Locale locale = getResources().getConfiguration().locale;

        PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
        try {
            // The stored number gets a '+' so it parses as an international number; the locale's
            // country is only the fallback region. If parsing fails, formattedPhone stays null and
            // checkValue hides the phone row.
            Phonenumber.PhoneNumber phoneNumber = phoneUtil.parse("+" + userModel.phone, locale.getCountry());

            formattedPhone = PhoneNumberUtil.getInstance().format(phoneNumber, PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL);

        } catch (NumberParseException e) {
            e.printStackTrace();
        }

        checkValue(formattedPhone, phoneText);

        // Skips reloading the image when the avatar name is unchanged, such as after a name-only
        // edit, so repeated content changes do not reload the same file each time.
        if (currentUserModel != null) {
            if (!TextUtils.equals(userModel.avatarName, currentUserModel.avatarName)) {
                setAvatar(userModel.avatarName);
            }
        } else {
            setAvatar(userModel.avatarName);
        }

        currentUserModel = userModel;
    }

    private void setAvatar(String avatarName) {
        // A null or empty name shows the built-in placeholder drawable instead of a file from the
        // avatar folder.
        if (!TextUtils.isEmpty(avatarName)) {
            String path = StorageUtils.getInstance().getAvatarPath() + avatarName;
            File imageFile = new File(path);
            Uri imageURI = Uri.fromFile(imageFile);
            // Uri.decode turns the percent-escapes added by fromFile back into literal characters
            // in the string handed to the image loader.
            String imageUri = Uri.decode(imageURI.toString());

            ImageLoader.getInstance().displayImage(imageUri, avatarView,
                    UilUtils.getAvatarUploadDisplayOptions());

        } else {
            ImageLoader.getInstance().displayImage("drawable://" + R.drawable.ic_upload_avatar, avatarView,
                    UilUtils.getAvatarUploadDisplayOptions());
        }
    }

    /**
     * Sets the text and makes the view VISIBLE, or hides it with GONE (taking no layout space)
     * when the value is null or empty; either branch overrides the visibility set by the layout.
     */
    private void checkValue(String value, TextView component) {
        if (!TextUtils.isEmpty(value)) {
            component.setText(value);
            component.setVisibility(View.VISIBLE);
        } else {
            component.setVisibility(View.GONE);
        }
    }
}
