/*
 * Lets the user edit their name, phone number, avatar and, optionally, password, then saves the
 * result locally and sends it to the server. onCreate loads the stored UserModel, builds the
 * country map and fills the form. The avatar view opens an action dialog whose choices lead
 * through the camera or the gallery into an image crop activity; onActivityResult then renames the
 * cropped file into the avatar folder. The country button opens a picker that sets
 * _currentCountryCodeItem, which applyChangesRequest later joins with the typed national number.
 * Saving first checks the password fields when a password change is open, and ends with RESULT_OK
 * so the caller reloads.
 */
package com.ixsafen.settings.account;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixsafen.R;
import com.ixsafen.account.AccountUtils;
import com.ixsafen.account.UserModel;
import com.ixsafen.activities.BaseActionBarActivity;
import com.ixsafen.dialogs.CountryCodeSelectionDialog;
import com.ixsafen.dialogs.SelectItemDialog;
import com.ixsafen.dto.CountryCodeItem;
import com.ixsafen.helpers.GlobalExceptionHandler;
import com.ixsafen.helpers.ImageManager;
import com.ixsafen.helpers.IntentsHelper;
import com.ixsafen.helpers.RecipientsManager;
import com.ixsafen.remote.managers.RemoteRequestsManager;
import com.ixsafen.remote.requests.RemoteRequest;
import com.ixsafen.remote.requests.utils.RemoteUtils;
import com.ixsafen.remote.utils.RequestCallback;
import com.ixsafen.util.ContentProviderUtils;
import com.ixsafen.util.IOUtils;
import com.ixsafen.util.Logger;
import com.ixsafen.util.PhoneNumberUtils;
import com.ixsafen.util.PreferencesUtil;
import com.ixsafen.util.StorageUtils;
import com.ixsafen.util.VersionUtils;
import com.ixsafen.util.async.AsyncResult;
import com.ixsafen.util.security.SimpleCrypto;
import com.ixsafen.util.uil.UilUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class MyAccountEditActivity extends BaseActionBarActivity implements View.OnClickListener,
        SelectItemDialog.ISelectItemDialogListener,
        CountryCodeSelectionDialog.CountryCodePickerListener {
    /**
     * Account as loaded in onCreate; it is not edited here and is passed, together with the edited
     * model, to changeAccountSettings as the previous state.
     */
    protected UserModel currentUserModel;

    private EditText _txtFirstName;
    private EditText _txtLastName;
    private EditText _txtEditPhone;

    private EditText _txtCurrentPassword;
    private EditText _txtNewPassword;
    private EditText _txtNewPasswordRepeat;
    private Button _btnChangePassword;
    private ImageView _avatarView;
    private TextView _selectPhotoLbl;
    private Button _countryCodeBtn;

    /**
     * Name of the pending or stored avatar file. It is set to a random UUID name before a capture
     * or copy, replaced after cropping by the self UUID plus the MD5 of the image, and set back to
     * the stored name on failure.
     */
    private String _avatarName;
    /**
     * File holding the pending avatar; together with _avatarName it decides whether the 'select
     * photo' label is hidden after a result.
     */
    private File _newAvatarFile;
    /**
     * Whether the saved model keeps an avatar: false after Delete, true after a successful crop,
     * and otherwise taken from the stored name in loadData.
     */
    private Boolean _hasAvatar;
    private Boolean _hasCamera;

    private ImageLoader _imageLoader;

    /**
     * True while the password fields are shown; the change-password button toggles it and the save
     * action checks it.
     */
    private boolean _passwordChanging;

    /**
     * Country whose calling code prefixes the phone on save; set from the parsed stored number in
     * fillTheForm or from the picker, and null until one of them sets it.
     */
    private CountryCodeItem _currentCountryCodeItem;

    private String DIALOG_TAG = "confirmDialog";
    /**
     * Looked up with keys formed as region code, '+', calling code, the same format fillTheForm
     * builds from the parsed number.
     */
    private Map<String, CountryCodeItem> _countriesMap;

    private final String AVATAR_SOURCE_DIALOG_TAG = "avatarSourceDialog";
    /**
     * These ids are the keys of the avatar dialog's items; 1 and 3 also serve as request codes for
     * gallery picker results.
     */
    private final int DELETE_PICTURE_ACTION = 1;
    private final int TAKE_PICTURE_ACTION = 2;
    private final int CHOOSE_GALLERY_ACTION = 3;

    public MyAccountEditActivity() {

    }

    /**
     * Activity interface
     */

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_account_edit);

        PackageManager pm = getPackageManager();
        // Either a back or a front camera enables the Take picture option in getListItems.
        _hasCamera = pm.hasSystemFeature(PackageManager.FEATURE_CAMERA)
                || pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT);
        _txtFirstName = (EditText) findViewById(R.id.txt_first_name);
        _txtLastName = (EditText) findViewById(R.id.txt_last_name);
        _txtEditPhone = (EditText) findViewById(R.id.txtEditPhone);
        _txtNewPassword = (EditText) findViewById(R.id.txtNewPassword);
        _txtNewPasswordRepeat = (EditText) findViewById(R.id.txtNewPasswordRepeat);
        _txtCurrentPassword = (EditText) findViewById(R.id.current_password);
        _btnChangePassword = (Button) findViewById(R.id.tglChangePassword);
        _btnChangePassword.setOnClickListener(this);
        _avatarView = (ImageView) findViewById(R.id.imgAccountAvatar);
        _avatarView.setOnClickListener(this);
        _selectPhotoLbl = (TextView) findViewById(R.id.select_photo);
        _countryCodeBtn = (Button) findViewById(R.id.country_code);
        _countryCodeBtn.setOnClickListener(this);
        _imageLoader = ImageLoader.getInstance();

        // loadData must run before fillTheForm, which reads currentUserModel and _avatarName; the
        // country map must also exist before fillTheForm looks up the parsed number in it.
        loadData();

        _countriesMap = PhoneNumberUtils.getCountryMap();

        fillTheForm();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.settings_account_edit_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {

        boolean isHandled = true;

        switch (item.getItemId()) {

            case R.id.save:

                // With the password section open, the new password must match its repeat and the
                // typed current password must match the stored one before anything is saved. Any
                // failure only sets an error on the field and leaves the activity open.
                if (_passwordChanging) {
                    String newPassword = _txtNewPassword.getText().toString().trim();
                    String newPasswordRepeat = _txtNewPasswordRepeat.getText().toString().trim();

                    if (!newPassword.equals(newPasswordRepeat)) {
                        String errMsg = getString(R.string.validation_passwordsMatch);
                        _txtNewPassword.setError(errMsg);
                        _txtNewPasswordRepeat.setError(errMsg);

                    } else {

                        // The typed current password is hashed with saltedSHA256 and compared as
                        // text with the stored value through TextUtils.equals. A null stored value
                        // is only logged; the comparison still runs.
                        String enteredCurrentPass = SimpleCrypto.saltedSHA256(_txtCurrentPassword.getText().toString());
                        String realCurrentPass = AccountUtils.getPasswordForCurrentUser();

                        if (realCurrentPass == null) {
                            Logger.e("AccountManager returned empty password for current user");
                        }

                        if (!TextUtils.equals(enteredCurrentPass, realCurrentPass)) {
                            String errMsg = getString(R.string.validation_wrong_currentPassword);
                            _txtCurrentPassword.setError(errMsg);
                        } else {
                            applyChangesRequest();
                        }
                    }

                }else {
                    // With the password section closed, the form is saved without any password
                    // checks.
                    applyChangesRequest();
                }
                break;

            default:
                isHandled = super.onOptionsItemSelected(item);
                break;
        }

        return isHandled;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        switch (requestCode) {

            // camera capture result
            case 0:
                // Request 0 is the camera capture started from onItemSelect. On success the
                // captured file goes to the crop activity under request 4; otherwise the
                // pre-created target file is deleted and the stored avatar kept.
                if (resultCode == RESULT_OK) {
                    intent = IntentsHelper.AvatarCropIntent(MyAccountEditActivity.this,
                            _newAvatarFile.getAbsolutePath());
                    startActivityForResult(intent, 4);
                } else {
                    IOUtils.deleteFile(_newAvatarFile);
                    _avatarName = currentUserModel.avatarName;
                    _newAvatarFile = null;
                }
                break;
            // cropped avatar result
            case 4:
                // Request 4 is the crop result, whose 'image-path' extra names the cropped file.
                // That file is renamed in the avatar folder to the self UUID, a dash and the MD5
                // of its content plus '.jpg', so the same image content always gives the same name
                // for this user.
                if (resultCode == RESULT_OK) {
                    String croppedFilename = intent.getStringExtra("image-path");
                    File croppedFile = new File(croppedFilename);
                    String md5 = SimpleCrypto.MD5(croppedFile);
                    _avatarName = PreferencesUtil.getSelfVmailUuid() + "-" + md5 + ".jpg";
                    String newAvatarFilePath = StorageUtils.getInstance().getAvatarPath() + _avatarName;
                    _newAvatarFile = new File(newAvatarFilePath);

                    if (croppedFile.renameTo(_newAvatarFile)) {
                        Uri imageURI = Uri.fromFile(_newAvatarFile);
                        String imageUri = Uri.decode(imageURI.toString());
                        _imageLoader.displayImage(imageUri, _avatarView,
                                UilUtils.getAvatarUploadDisplayOptions());
                        _hasAvatar = true;
                    } else {
                        handleAvatarChangeFailure("Failed to rename cropped file", croppedFile);
                        // Returning here skips the label update below, so the 'select photo' label
                        // keeps its earlier visibility after a rename failure.
                        return;
                    }
                } else {
                    // A cancelled or failed crop deletes _newAvatarFile, which is the uncropped
                    // source from the camera or the gallery copy.
                    handleAvatarChangeFailure("Failed to crop image", _newAvatarFile);
                }
                break;
            // Before KitKat the gallery chooser reports back under request code 1 (see
            // onItemSelect), so both codes share this branch. The picked image is copied under a
            // random UUID name and sent to crop; a null intent, as on cancel, leaves the state
            // unchanged.
            case DELETE_PICTURE_ACTION:
            case CHOOSE_GALLERY_ACTION:
                if (intent != null) {
                    Uri selectedImageUri = intent.getData();
                    String selectedImagePath = ContentProviderUtils.getFilePathFromUri(selectedImageUri);
                    File selectedFile = new File(selectedImagePath);

                    _avatarName = String.format("%s.jpg", UUID.randomUUID());
                    _newAvatarFile = ImageManager.createAvatarFile(_avatarName, true);
                    try {
                        StorageUtils.getInstance().copyFile(selectedFile, _newAvatarFile);
                        // start image crop
                        intent = IntentsHelper.AvatarCropIntent(MyAccountEditActivity.this,
                                _newAvatarFile.getAbsolutePath());
                        startActivityForResult(intent, 4);
                    } catch (IOException e) {
                        // A failed copy removes the target file and keeps the stored avatar
                        // before the IOException is passed to the global handler.
                        IOUtils.deleteFile(_newAvatarFile);
                        _newAvatarFile = null;
                        _avatarName = currentUserModel.avatarName;
                        GlobalExceptionHandler.getInstance().handleIOException(e);
                    }
                }
                break;
        }

        // Hides the 'select photo' prompt only while both a name and a file are pending; after a
        // capture cancel, a crop failure or a copy failure the file is null and the prompt shows.
        if (_avatarName != null && _newAvatarFile != null) {
            _selectPhotoLbl.setVisibility(View.GONE);
        } else {
            _selectPhotoLbl.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Undoes a pending avatar change: deletes the given file if there is one, sets _avatarName back
     * to the stored name, clears _newAvatarFile, and logs the message. _hasAvatar is left unchanged.
     */
    protected void handleAvatarChangeFailure(String message, File fileToDelete) {
        if (fileToDelete != null) {
            IOUtils.deleteFile(fileToDelete);
        }

        _avatarName = currentUserModel.avatarName;
        _newAvatarFile = null;

        Logger.e(message);
    }

    /**
     * OnClickListener interface
     */

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgAccountAvatar:
                // The dialog gets its items and title back through getListItems and getTitle using
                // this tag, and reports the chosen key to onItemSelect.
                SelectItemDialog dialog = SelectItemDialog.newInstance();
                dialog.show(getSupportFragmentManager(), AVATAR_SOURCE_DIALOG_TAG);
                break;

            case R.id.country_code:
                // All countries, sorted by CountryCodeItem's natural order, form the picker list.
                List<CountryCodeItem> countryList = new ArrayList<>(_countriesMap.values());
                Collections.sort(countryList);

                CountryCodeSelectionDialog mCodeSelectionDialog = CountryCodeSelectionDialog.newInstance(countryList, _currentCountryCodeItem);
                mCodeSelectionDialog.show(getSupportFragmentManager(), "countryCode");

                break;

            case R.id.tglChangePassword:
                // The three password fields are shown or hidden together, and the button label
                // switches between the cancel text and the change-password text to match
                // _passwordChanging.
                if (!_passwordChanging) {
                    _txtNewPassword.setVisibility(View.VISIBLE);
                    _txtNewPasswordRepeat.setVisibility(View.VISIBLE);
                    _txtCurrentPassword.setVisibility(View.VISIBLE);
                    _passwordChanging = true;
                    _btnChangePassword.setText(R.string.cancelButtonText_messages);

                } else {
                    _txtNewPassword.setVisibility(View.GONE);
                    _txtNewPasswordRepeat.setVisibility(View.GONE);
                    _txtCurrentPassword.setVisibility(View.GONE);
                    _passwordChanging = false;
                    _btnChangePassword.setText(R.string.change_password_my_account);
                }
                break;
        }
    }

    /**
     * Helpers
     */

    protected void loadData() {
        // Reads the stored account once; _hasAvatar and the model's hasAvatar flag both come from
        // whether an avatar name is set.
        currentUserModel = AccountUtils.getUserModel();
        _hasAvatar = !TextUtils.isEmpty(currentUserModel.avatarName);
        currentUserModel.hasAvatar = _hasAvatar;
        _avatarName = currentUserModel.avatarName;
    }

    private void fillTheForm() {

        _txtFirstName.setText(currentUserModel.firstName);
        _txtLastName.setText(currentUserModel.lastName);

        // Shows the stored avatar file with the prompt hidden, or the built-in placeholder with
        // the 'select photo' prompt when there is no name.
        if (!TextUtils.isEmpty(_avatarName)) {
            _selectPhotoLbl.setVisibility(View.GONE);
            String path = StorageUtils.getInstance().getAvatarPath() + _avatarName;
            File imageFile = new File(path);
            Uri imageURI = Uri.fromFile(imageFile);
            String imageUri = Uri.decode(imageURI.toString());
            _imageLoader.displayImage(imageUri, _avatarView,
                    UilUtils.getAvatarUploadDisplayOptions());
        } else {
            _imageLoader.displayImage("drawable://" + R.drawable.ic_upload_avatar, _avatarView,
                    UilUtils.getAvatarUploadDisplayOptions());
            _selectPhotoLbl.setVisibility(View.VISIBLE);
        }

        int countryPrefixCode = 0;
        String regionCode = null;
        long phone  = 0l;
        CountryCodeItem countryCodeItem = null;
        PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
        Phonenumber.PhoneNumber phoneNumber = null;
        // If parsing fails, the button reads '+0 (Unknown country)' and the phone field '0'. For
        // example, a stored '447700900123' parses to country code 44, national number 7700900123
        // and region GB, giving the lookup key 'GB+44'.
        try {
            phoneNumber = phoneUtil.parse("+" + currentUserModel.phone,
                    getResources().getConfiguration().locale.getCountry());
        } catch (NumberParseException e) {
            e.printStackTrace();
        }
        if (phoneNumber != null) {
            countryPrefixCode = phoneNumber.getCountryCode();
            phone = phoneNumber.getNationalNumber();
            regionCode = phoneUtil.getRegionCodeForNumber(phoneNumber);

            String key = regionCode + "+" + String.valueOf(countryPrefixCode);
            countryCodeItem = _countriesMap.get(key);
            _currentCountryCodeItem = countryCodeItem;
        }
        String countryName = countryCodeItem == null ? "Unknown country" : countryCodeItem.name.common;
        // The button shows the single parsed calling code here, while onCountrySelected shows
        // every calling code of the chosen item.
        _countryCodeBtn.setText(String.format("+%s (%s)", String.valueOf(countryPrefixCode), countryName));
        _txtEditPhone.setText(String.valueOf(phone));
    }

    public void applyChangesRequest() {

        // Starts from the model returned by AccountUtils, so fields that are not on this form keep
        // their stored values.
        UserModel newUserModel = AccountUtils.getUserModel();
        newUserModel.firstName = _txtFirstName.getText().toString().trim();
        newUserModel.lastName = _txtLastName.getText().toString().trim();

        // The phone is the selected country's calling code joined as text with the typed national
        // digits, then passed through cleanNumber; with no country known the stored phone stays.
        if (_currentCountryCodeItem != null) {
            newUserModel.phone = PhoneNumberUtils.cleanNumber(_currentCountryCodeItem.callingCode + _txtEditPhone.getText().toString().trim());
        }

        String newPassword = _txtNewPassword.getText().toString().trim();
        // A password is set only when the section is open and the new value is non-empty;
        // otherwise the model keeps the password it already held.
        if (_passwordChanging && !TextUtils.isEmpty(newPassword)) {
            newUserModel.password = newPassword;
        }

        newUserModel.hasAvatar = _hasAvatar;
        // After Delete a null name is saved, even though _avatarName may still hold the old name.
        newUserModel.avatarName = _hasAvatar ? _avatarName : null;

        // The local model and the recipient avatar are updated before the remote request is sent,
        // so they do not depend on the server reply.
        AccountUtils.applyUserModel(newUserModel);
        RecipientsManager.updateAvatar(newUserModel.avatarName);

        // Both callbacks use this activity as the toast context, even though the activity finishes
        // right after the request is sent.
        RequestCallback<RemoteRequest> callback = new RequestCallback<RemoteRequest>() {

            @Override
            public void onResult(RemoteRequest request, AsyncResult result) {
                Toast.makeText(MyAccountEditActivity.this, MyAccountEditActivity.this.getString(R.string.change_settings_success),
                        Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(RemoteRequest request, Exception error) {
                RemoteUtils.toastError(MyAccountEditActivity.this, error);
            }
        };

        RemoteRequestsManager.changeAccountSettings(newUserModel, currentUserModel, callback);

        // RESULT_OK tells the caller to reload its view; it is returned without waiting for the
        // server reply.
        setResult(RESULT_OK);
        finish();
    }

    /**
     * SelectItemDialog listener
     */

    @Override
    public LinkedHashMap<Integer, CharSequence> getListItems(String dialogTag) {
        // Returns null for any other tag. Items keep insertion order: Delete (only when an avatar
        // exists), Take picture (only with a camera), then Gallery, which is always offered.
        LinkedHashMap<Integer, CharSequence> options = null;
        if (dialogTag.equals(AVATAR_SOURCE_DIALOG_TAG)) {
            options = new LinkedHashMap<>();
            if (_hasAvatar) {
                options.put(DELETE_PICTURE_ACTION,
                        getString(R.string.delete_picture_my_account));
            }
            if (_hasCamera) {
                options.put(TAKE_PICTURE_ACTION,
                        getString(R.string.take_picture_my_account));
            }
            options.put(CHOOSE_GALLERY_ACTION, getString(R.string.choose_from_gallery_my_account));
        }
        return options;
    }

    @Override
    public String getTitle(String dialogTag) {
        String dialogTitle = "";
        if (dialogTag.equals(AVATAR_SOURCE_DIALOG_TAG)) {
            dialogTitle = getString(R.string.select_action_my_account);
        }
        return dialogTitle;
    }

    @Override
    public void onItemSelect(String dialogTag, Integer selectedTag) {
        if (dialogTag.equals(AVATAR_SOURCE_DIALOG_TAG)) {
            // Delete only clears the flag and shows the placeholder; no file is removed, and the
            // null name is applied on save. Take picture creates the target file first and hands
            // its URI to the camera under request 0.
            switch (selectedTag) {
                case DELETE_PICTURE_ACTION:
                    _hasAvatar = false;
                    _imageLoader.displayImage("drawable://" + R.drawable.ic_upload_avatar, _avatarView,
                            UilUtils.getAvatarUploadDisplayOptions());
                    break;
                case TAKE_PICTURE_ACTION:
                    _avatarName = String.format("%s.jpg", UUID.randomUUID());
                    _newAvatarFile = ImageManager.createAvatarFile(_avatarName, true);
                    Intent intent = IntentsHelper.TakePictureIntent(Uri.fromFile(_newAvatarFile));
                    startActivityForResult(intent, 0);
                    break;
                case CHOOSE_GALLERY_ACTION:
                    intent = IntentsHelper.GalleryPickerIntent();
                    // On KitKat and later the picker starts directly with code 3; older versions
                    // wrap it in a chooser and use code 1. onActivityResult handles both in the
                    // same branch.
                    if (VersionUtils.hasKitKat()) {
                        startActivityForResult(intent, CHOOSE_GALLERY_ACTION);
                    } else {
                        startActivityForResult(
                                Intent.createChooser(intent, getString(R.string.select_picture_my_account)),
                                DELETE_PICTURE_ACTION);
                    }
                    break;
            }
        }
    }

    @Override
    public void onCountrySelected(CountryCodeItem code) {
        // A null selection is ignored. The button label joins all calling codes of the chosen item
        // with ', ' before the common country name.
        if (code != null) {
            _currentCountryCodeItem = code;
            String s = String.format("+%s (%s)", TextUtils.join(", ", code.callingCodes), code.name.common);
            if (!TextUtils.isEmpty(s)) {
                _countryCodeBtn.setText(s);
            }
        }
    }
}
