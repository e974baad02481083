/*
 * Sends the user's edited profile to Account/changeSettings and applies the server's answer
 * locally. The constructor keeps both the edited model and the pre-edit model. prepareParams
 * hashes a new password and uploads the avatar under a name derived from its content.
 * processRemoteResults compares the returned user with the pre-edit model, saves changed values to
 * preferences, renames or deletes the local avatar file, and updates the user's own recipient
 * rows. handleRequestFault reapplies the pre-edit model.
 */
package com.ixsafen.remote.requests.account;

import android.text.TextUtils;

import com.j256.ormlite.stmt.QueryBuilder;
import com.squareup.mimecraft.Multipart;
import com.ixsafen.account.AccountUtils;
import com.ixsafen.account.UserModel;
import com.ixsafen.database.DatabaseHelper;
import com.ixsafen.database.dao.RecipientsDao;
import com.ixsafen.database.models.Recipients;
import com.ixsafen.helpers.ChangesNotifier;
import com.ixsafen.helpers.GlobalExceptionHandler;
import com.ixsafen.helpers.RecipientsManager;
import com.ixsafen.remote.constants.LocalErrors;
import com.ixsafen.remote.parsing_models.ResultObject;
import com.ixsafen.remote.parsing_models.User;
import com.ixsafen.remote.requests.AuthenticableRequest;
import com.ixsafen.remote.requests.utils.Parameter;
import com.ixsafen.remote.utils.errors.LocalError;
import com.ixsafen.util.Logger;
import com.ixsafen.util.PreferencesUtil;
import com.ixsafen.util.StorageUtils;
import com.ixsafen.util.security.SimpleCrypto;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.sql.SQLException;
import java.util.List;

import org.apache.commons.io.IOUtils;

public class ChangeSettings extends AuthenticableRequest<Multipart> {
    UserModel currentUserModel;
    UserModel newUserModel;
    /**
     * Set by prepareParams only when the edited model has an avatar, then read by
     * processRemoteResults. prepareParams must therefore run first.
     */
    String recipientCodedAvatarName;

    public ChangeSettings(UserModel newModel, UserModel oldModel) {
        this.newUserModel = newModel;
        this.currentUserModel = oldModel;
    }

    @Override
    public void prepareParams() throws Exception {
        // A password change needs the currently stored protected password to send as old_password.
        // If none is stored, the request fails locally with BadCurrentPassword.
        if (!TextUtils.isEmpty(newUserModel.password)) {
            currentUserModel.protectedPassword = AccountUtils.getPasswordForCurrentUser();
            if (TextUtils.isEmpty(currentUserModel.protectedPassword)) {
                throw new LocalError(LocalErrors.BadCurrentPassword);
            }
            // Only the salted SHA-256 form is sent and kept in protectedPassword; the plain
            // password never goes into mParams.
            newUserModel.protectedPassword = SimpleCrypto.saltedSHA256(newUserModel.password);

            addParam("password", newUserModel.protectedPassword);
            addParam("old_password", currentUserModel.protectedPassword);
        }

        addParam("first_name", newUserModel.firstName);
        addParam("last_name", newUserModel.lastName);
        addParam("phone", newUserModel.phone);

        // An avatar needs a non-empty avatarName naming an existing file in the avatar directory.
        // Either failure throws a LocalError before anything is uploaded.
        if (newUserModel.hasAvatar) {
            if (TextUtils.isEmpty(newUserModel.avatarName)) {
                throw new LocalError(LocalErrors.BadAvatarName);
            }
            File avatarFile = new File(StorageUtils.getInstance().getAvatarPath() + newUserModel.avatarName);
            if (!avatarFile.exists()) {
                throw new LocalError(LocalErrors.BadAvatarFile);
            }

            byte[] buffer;
            FileInputStream fileContent = new FileInputStream(avatarFile);
            try {
                // The whole file is read into memory only to hash it. The stream is closed in
                // finally either way, and a read error becomes BadAvatarFile.
                buffer = IOUtils.toByteArray(fileContent);
            } catch (IOException e) {
                throw new LocalError(LocalErrors.BadAvatarFile);
            } finally {
                fileContent.close();
            }
            // The uploaded name is the user's own uuid, a dash, the MD5 of the image bytes, then
            // .jpg. For example, uuid abc gives abc-<MD5 of bytes>.jpg.
            recipientCodedAvatarName = PreferencesUtil.getSelfVmailUuid()
                    + "-" + SimpleCrypto.MD5(buffer) + ".jpg";
            addParam("profile_image_name", recipientCodedAvatarName);

            Parameter imgParam = new Parameter.Builder().paramTextForFile("profile_image", avatarFile);
            mParams.put("profile_image", imgParam);
        } else {
            // tells the server to remove the current avatar
            addParam("profile_image_name", "deleteAvatar");
        }

        super.prepareParams();
    }

    @Override
    public String getUrlPath() {
        return "Account/changeSettings";
    }

    /**
     * Puts a text parameter only for a non-empty value. Blank name or phone fields are left out of
     * the request, and a null or empty value leaves any existing entry under that key untouched.
     */
    protected void addParam(String key, String value) {
        if (!TextUtils.isEmpty(value)) {
            Parameter param = new Parameter.Builder().paramTextForKV(key, value);
            mParams.put(key, param);
        }
    }

    @Override
    public void processRemoteResults(ResultObject result) throws Exception {
        if (result.user != null) {
            User user = result.user;
            boolean wasFirstNameChange = false, wasLastNameChange = false;
            boolean wasAvatarChanged = false, wasPhoneChanged = false;
            String newPhoneID = null;

            // Each field is compared with the pre-edit model, so only values that differ in the
            // server's copy are saved and flagged for the recipient rows.
            if (!TextUtils.equals(currentUserModel.firstName, user.first_name)) {
                PreferencesUtil.saveFirstName(user.first_name);
                wasFirstNameChange = true;
            }
            if (!TextUtils.equals(currentUserModel.lastName, user.last_name)) {
                PreferencesUtil.saveLastName(user.last_name);
                wasLastNameChange = true;
            }
            if (!TextUtils.equals(currentUserModel.phone, user.phone)) {
                PreferencesUtil.savePhoneNumber(user.phone);
                // A new phone number gives the user a new phone-type recipient UUID, which is
                // saved here and later used to re-key the matching row.
                newPhoneID = RecipientsManager.createRecipientUUID(Recipients.RecipientDataTypes.PhoneType, user.phone);
                PreferencesUtil.saveSelfPhoneUUID(newPhoneID);
                wasPhoneChanged = true;
            }

            // A missing or non-numeric server timestamp is printed and leaves 0. With 0, the
            // avatar timestamps of the recipient rows are not overwritten.
            long serverTimestamp = 0;
            try {
                serverTimestamp = Long.parseLong(user.serverAvatarTimestamp);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            // Local avatar files change only when the server's avatar timestamp is newer than the
            // pre-edit one. An uploaded avatar is renamed from its edited name to the coded name;
            // otherwise the old file is deleted and avatarName cleared.
            if (currentUserModel.avatarTimestamp < serverTimestamp) {
                if (newUserModel.hasAvatar) {
                    File fileNow = new File(StorageUtils.getInstance().getAvatarPath() + recipientCodedAvatarName);
                    File fileWas = new File(StorageUtils.getInstance().getAvatarPath() + newUserModel.avatarName);
                    wasAvatarChanged = fileWas.renameTo(fileNow);
                } else {
                    File fileWas = new File(StorageUtils.getInstance().getAvatarPath() + currentUserModel.avatarName);
                    Boolean isDeleted = fileWas.delete();
                    if (isDeleted) {
                        newUserModel.avatarName = "";
                        wasAvatarChanged = true;
                    } else {
                        wasAvatarChanged = false;
                    }
                }
                // Preferences change only if the rename or delete succeeded. The saved name is
                // recipientCodedAvatarName, which prepareParams assigns only when an avatar was
                // sent.
                if (wasAvatarChanged) {
                    PreferencesUtil.saveAvatarTimestamp(serverTimestamp);
                    PreferencesUtil.saveAvatarName(recipientCodedAvatarName);
                }
            }

            if (!TextUtils.equals(newUserModel.protectedPassword, currentUserModel.protectedPassword)) {
                AccountUtils.setPasswordForCurrentUser(newUserModel.protectedPassword);
            }

            RecipientsDao daoRecipient = DatabaseHelper.getInstance().getRecipientsDao();
            QueryBuilder<Recipients, String> builder = daoRecipient.queryBuilder();
            try {
                // Selects each recipient row whose uuid is one of the user's own UUIDs; every
                // selected row is then saved.
                builder.where().in("uuid", (Object[]) AccountUtils.getSelfUUIDs());
                List<Recipients> recipientsList = builder.query();
                for (Recipients recipient : recipientsList) {
                    if (recipient.dataType == Recipients.RecipientDataTypes.PhoneType && wasPhoneChanged) {
                        // updateId re-keys the row to the new phone UUID before the generic update
                        // below saves the other fields.
                        daoRecipient.updateId(recipient, newPhoneID);
                        recipient.dataValue = newUserModel.phone;
                    }
                    // A positive server timestamp is copied to every self row even when no avatar
                    // file was changed.
                    if (serverTimestamp > 0)
                        recipient.avatarTimestamp = serverTimestamp;
                    if (wasAvatarChanged) {
                        recipient.avatarTimestamp = serverTimestamp;
                        recipient.avatar = recipientCodedAvatarName;
                    }
                    if (wasFirstNameChange)
                        recipient.firstName = user.first_name;
                    if (wasLastNameChange)
                        recipient.lastName = user.last_name;
                    daoRecipient.update(recipient);
                }
            } catch (SQLException e) {
                // Database errors go to the global handler, and the change notification below
                // still fires.
                GlobalExceptionHandler.getInstance().handleSaveToDatabaseException(e);
            }
            ChangesNotifier.notifyRecipientsChange();
        }
    }

    @Override
    public void handleRequestFault() throws Exception {
        // Reapplies the pre-edit model and its avatar name, then notifies recipient listeners.
        AccountUtils.applyUserModel(currentUserModel);
        RecipientsManager.updateAvatar(currentUserModel.avatarName);
        ChangesNotifier.notifyRecipientsChange();
        Logger.e("Failed to update account settings");
    }
}
