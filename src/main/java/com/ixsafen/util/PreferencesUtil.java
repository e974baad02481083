/*
 * Reads and writes settings through two private SharedPreferences files. One is app-wide and holds
 * launch flags, the app version, the GCM token and its timestamps, and the local contact sync
 * flag. The other is per user and holds account identity, self UUIDs, the avatar, sync markers and
 * UI flags. Every setter hands a fresh editor to one of the saveValue overloads, which commit
 * synchronously, and the String overload removes the key when the value is null or empty. Getters
 * return a fixed default when a key is absent, and clearUserPreferences empties only the user
 * file, leaving the app-wide values in place.
 */
package com.ixsafen.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.ixsafen.R;
import com.ixsafen.VmailApplication;
import com.ixsafen.helpers.RecipientsManager;

public class PreferencesUtil {
    /**
     * Name of the per-user preferences file; it is public, unlike APP_PREFS, and it is the file
     * clearUserPreferences empties.
     */
    public static final String VMAIL_USER_PREFS = "com.ixsafen.user_preferences";
    private static final String APP_PREFS = "com.ixsafen.app_preferences";
    public static final String FIRST_NAME = "firstName";
    public static final String LAST_NAME = "lastName";
    public static final String PHONE_NUMBER = "phoneNumber";
    public static final String AVATAR_NAME = "avatarName";
    public static final String AVATAR_TIMESTAMP = "avatarTimestamp";
    public static final String SELF_PHONE_UUID = "selfPhoneUUID";
    public static final String SELF_EMAIL_UUID = "selfEmailUUID";
    public static final String SELF_VMAIL_UUID = "selfVmailUUID";
    public static final String VMAIL_ID = "vmailId";
    public static final String DROPBOX_ACCOUNT_NAME = "dropboxAccountName";
    public static final String DROPBOX_ACCESS_SECRET_NAME = "dropboxAccessSecretName";
    /**
     * The private keys are read and written only through this class's accessors, while the public
     * ones can also be named outside it.
     */
    private static final String IS_FIRST_APP_LAUNCH = "isFirstAppLaunch";
    public static final String LAST_CHATS_SYNC_DATE = "lastChatsSyncDate";
    private static final String GCM_REG_ID_LAST_SYNC_TIME = "gcmRegIdLastSyncTime";
    private static final String REG_ID_PROPERTY_TIMESTAMP = "gcmRegistrationAttemptTimestamp";
    private static final String CONTACTS_SYNCED_LOCAL_PROPERTY = "contactsSyncedLocalProperty";
    private static final String CONTACTS_SYNCED_REMOTE_PROPERTY = "contactsSyncedRemoteProperty";
    private static final String LOGIN_TYPE = "loginType";
    private static final String REG_ID_PROPERTY = "registrationIdProperty";
    public static final String IS_LAST_NAME_FIRST = "isLastNameFirst";
    private static final String APP_VERSION_PROPERTY = "appVersionProperty";
    private static final String JUST_LOGGED_IN_PROPERTY = "justLoggedInProperty";
    private static final String WAS_SMS_WARNING_SHOWN = "wasSmsWarningShown";

    /**
     * Both preference files are opened from the application context, so none of the accessors
     * needs an Activity.
     */
    public static Context getContext() {
        return VmailApplication.getAppContext();
    }

    public static SharedPreferences getAppPreferences() {
        return getContext().getSharedPreferences(APP_PREFS, Context.MODE_PRIVATE);
    }

    public static SharedPreferences getUserPreferences() {
        return getContext().getSharedPreferences(VMAIL_USER_PREFS, Context.MODE_PRIVATE);
    }

    /**
     *  Last application version since the last application launch.
     */
    public static int getAppVersion() {
        // Integer.MIN_VALUE is returned when no version was ever saved, so any real stored version
        // compares unequal to it.
        return getAppPreferences().getInt(APP_VERSION_PROPERTY, Integer.MIN_VALUE);

    }

    public static void setAppVersion(int appVersion) {
        saveValue(getAppPreferences().edit(), APP_VERSION_PROPERTY, appVersion);
    }

    public static boolean getIsAppFirstLaunch() {
        // Defaults to true until setIsAppFirstLaunch(false) is saved; it lives in the app file, so
        // clearUserPreferences leaves it alone.
        return getAppPreferences().getBoolean(IS_FIRST_APP_LAUNCH, true);
    }

    public static void setIsAppFirstLaunch(boolean isAppFirstLaunch) {
        saveValue(getAppPreferences().edit(), IS_FIRST_APP_LAUNCH, isAppFirstLaunch);
    }

    /**
     * @return whether user contacts were synced with local {@link android.provider.ContactsContract.RawContacts} saved in the device.
     */
    public static Boolean getContactsSyncedWithLocal() {
        // Stored in the app file, while the remote counterpart is in the user file, so clearing
        // user preferences resets only the remote flag.
        return getAppPreferences().getBoolean(CONTACTS_SYNCED_LOCAL_PROPERTY, false);
    }

    public static void setContactsSyncedWithLocal(Boolean contactsSyncedWithLocal) {
        saveValue(getAppPreferences().edit(), CONTACTS_SYNCED_LOCAL_PROPERTY, contactsSyncedWithLocal);
    }

    /**
     * Each field is committed on its own editor, so this makes eight separate writes, and an empty
     * argument removes that key instead of storing an empty string.
     */
    public static void saveCredentials(String accountName, String firstName, String lastName, String phone, String vmailID, String selfVmailUUID, String selfEmailUUID, String selfPhoneUUID) {
        saveAccountName(accountName);
        saveFirstName(firstName);
        saveLastName(lastName);
        savePhoneNumber(phone);
        saveVmailId(vmailID);
        saveSelfVmailUUID(selfVmailUUID);
        saveSelfEmailUUID(selfEmailUUID);
        saveSelfPhoneUUID(selfPhoneUUID);
    }

    public static void setLoginType(Integer loginType) {
        saveValue(getUserPreferences().edit(), LOGIN_TYPE, loginType);
    }

    public static Integer getLoginType() {
        // 0 is returned when no login type was saved.
        return getUserPreferences().getInt(LOGIN_TYPE, 0);
    }

    public static void saveVmailId(String vmailId) {
        saveValue(getUserPreferences().edit(), VMAIL_ID, vmailId);
    }

    public static String getVmailId() {
        return getUserPreferences().getString(VMAIL_ID, "");
    }

    public static void saveFirstName(String firstName) {
        saveValue(getUserPreferences().edit(), FIRST_NAME, firstName);
    }

    public static String getFirstName() {
        return getUserPreferences().getString(FIRST_NAME, "");
    }

    public static void saveLastName(String lastName) {
        saveValue(getUserPreferences().edit(), LAST_NAME, lastName);
    }

    public static String getLastName() {
        return getUserPreferences().getString(LAST_NAME, "");
    }

    public static void savePhoneNumber(String phoneNumber) {
        saveValue(getUserPreferences().edit(), PHONE_NUMBER, phoneNumber);
    }

    public static String getPhoneNumber() {
        return getUserPreferences().getString(PHONE_NUMBER, "");
    }

    public static void saveAvatarName(String imageName) {
        saveValue(getUserPreferences().edit(), AVATAR_NAME, imageName);
    }

    public static String getAvatarName() {
        // Falls back to RecipientsManager.getMyAvatar when nothing is stored and caches a
        // non-empty result, so later calls read it from preferences. An empty result is not
        // stored, so the lookup runs again on the next call.
        String avatar = getUserPreferences().getString(AVATAR_NAME, "");
        if (TextUtils.isEmpty(avatar)) {
            avatar = RecipientsManager.getMyAvatar();
            if (TextUtils.isEmpty(avatar)) {
                return "";
            } else {
                saveAvatarName(avatar);
                return avatar;
            }
        }
        return avatar;
    }

    public static void saveAvatarTimestamp(long timestamp) {
        saveValue(getUserPreferences().edit(), AVATAR_TIMESTAMP, timestamp);
    }

    public static long getAvatarTimestamp() {
        // 0 means no avatar timestamp was saved.
        return getUserPreferences().getLong(AVATAR_TIMESTAMP, 0l);
    }

    /**
     * Saves the account name under the {@code authAccount} key.
     *
     * @param accountEmail
     */

    public static void saveAccountName(String accountEmail) {

        // The key is the literal "authAccount" rather than a constant, so getAccountName must keep
        // using the same string.
        saveValue(getUserPreferences().edit(), "authAccount", accountEmail);
    }

    public static String getAccountName() {
        return getUserPreferences().getString("authAccount", "");
    }

    public static void saveSelfVmailUUID(String vmailRecipientUUID) {
        saveValue(getUserPreferences().edit(), SELF_VMAIL_UUID, vmailRecipientUUID);
    }

    public static void saveSelfEmailUUID(String selfEmailRecipientUUID) {
        saveValue(getUserPreferences().edit(), SELF_EMAIL_UUID, selfEmailRecipientUUID);
    }

    public static void saveSelfPhoneUUID(String vmailPhoneRecipientUUID) {
        saveValue(getUserPreferences().edit(), SELF_PHONE_UUID, vmailPhoneRecipientUUID);
    }


    public static String getSelfVmailUuid() {
        return getUserPreferences().getString(SELF_VMAIL_UUID, "");
    }

    public static String getSelfEmailUuid() {
        return getUserPreferences().getString(SELF_EMAIL_UUID, "");
    }

    public static String getSelfPhoneUuid() {
        return getUserPreferences().getString(SELF_PHONE_UUID, "");
    }

    /**
     * An empty string means no GCM token is stored; setGCMRegId with an empty token removes the
     * key.
     */
    public static String getGCMRegId() {
        return getAppPreferences().getString(REG_ID_PROPERTY, "");
    }

    public static void setGCMRegId(String gcmToken) {
        saveValue(getAppPreferences().edit(), REG_ID_PROPERTY, gcmToken);
    }

    public static long getGCMRegAttemptTimestamp() {
        return getAppPreferences().getLong(REG_ID_PROPERTY_TIMESTAMP, 0);
    }

    public static void setGCMRegAttemptTimestamp(Long timestamp) {
        saveValue(getAppPreferences().edit(), REG_ID_PROPERTY_TIMESTAMP, timestamp);
    }


    /**
     * @return last time GCM token was successfully synced with remote server.
     */
    public static long getGCMRegIdLastSyncTime() {
        return getAppPreferences().getLong(GCM_REG_ID_LAST_SYNC_TIME, 0);
    }

    public static void setGCMRegIdLastSyncTime(Long timestamp) {
        saveValue(getAppPreferences().edit(), GCM_REG_ID_LAST_SYNC_TIME, timestamp);
    }


    public static long getLastChatsSyncDateSecs() {
        return getUserPreferences().getLong(LAST_CHATS_SYNC_DATE, 0);
    }

    /**
     * The value is stored in seconds: milliseconds are integer-divided by 1000, so 12345 ms is
     * saved as 12, and getLastChatsSyncDateSecs returns seconds.
     */
    public static void setLastChatsSyncDateSecs(long milliSeconds) {
        saveValue(getUserPreferences().edit(), LAST_CHATS_SYNC_DATE, milliSeconds / 1000);
    }


    public static void saveNamingOrder(Boolean isLastNameFirst) {
        saveValue(getUserPreferences().edit(), IS_LAST_NAME_FIRST, isLastNameFirst);
    }

    public static Boolean getNamingOrder() {
        // The default false means the last name is not put first.
        return getUserPreferences().getBoolean(IS_LAST_NAME_FIRST, false);
    }

    /*==============================================================================================
     * Whether, per the user settings, audio should be played through the earpiece.
     *==============================================================================================*/
    public static Boolean playSoundThroughEarPiece() {
        // The key comes from a string resource rather than a constant in this class; the value is
        // read from the user file with a default of false.
        return getUserPreferences().getBoolean(getContext().getString(R.string.earpiece_sound_on_key_preferences), false);
    }

    /**
     * @return whether user contacts were synced remotely.
     */
    public static Boolean getContactsSyncedWithRemote() {
        return getUserPreferences().getBoolean(CONTACTS_SYNCED_REMOTE_PROPERTY, false);
    }

    public static void setContactsSyncedWithRemote(Boolean contactsSyncedWithRemote) {
        saveValue(getUserPreferences().edit(), CONTACTS_SYNCED_REMOTE_PROPERTY, contactsSyncedWithRemote);
    }

    /**
     * Sets whether the flow is directly after log in.
     *
     * @param justLoggedIn
     */
    public static void setJustLoggedIn(Boolean justLoggedIn) {
        saveValue(getUserPreferences().edit(), JUST_LOGGED_IN_PROPERTY, justLoggedIn);
    }

    /**
     * @return Whether the flow is directly after log in. Defaults to {@code true}.
     */
    public static Boolean getJustLoggedIn() {
        return getUserPreferences().getBoolean(JUST_LOGGED_IN_PROPERTY, true);
    }

    /**
     * Sets whether user saw the pop up that warned that sending sms has extra costs.
     *
     * @param wasSmsWarningShown
     */
    public static void setWasSmsWarningShown(Boolean wasSmsWarningShown) {
        saveValue(getUserPreferences().edit(), WAS_SMS_WARNING_SHOWN, wasSmsWarningShown);
    }

    /**
     * @return whether user saw the pop up that warned that sending sms has extra costs.
     */
    public static Boolean getWasSmsWarningShown() {
        return getUserPreferences().getBoolean(WAS_SMS_WARNING_SHOWN, false);
    }

    /**
     * Synchronized on the class object, so two calls of this method cannot overlap; commit writes
     * the emptied file synchronously, and the app-wide file is not touched.
     */
    public static synchronized void clearUserPreferences() {
        getUserPreferences().edit().clear().commit();
    }

    public static void clearAllPreferences() {

    }

    /**
     * Saves the value in the editor, or removes the key if the value is null or empty
     * **/
    private static void saveValue(final SharedPreferences.Editor editor, String key, String value) {
        // TextUtils.isEmpty covers both null and "", so either one removes the key and the getters
        // fall back to their defaults.
        if (TextUtils.isEmpty(value)) {
            editor.remove(key);
        } else {
            editor.putString(key, value);
        }
        // commit writes to disk before returning, and each overload commits its own editor, so
        // every setter call is one write.
        editor.commit();

    }

    private static void saveValue(final SharedPreferences.Editor editor, String key, Boolean value) {
        editor.putBoolean(key, value);
        editor.commit();
    }

    private static void saveValue(final SharedPreferences.Editor editor, String key, float value) {
        editor.putFloat(key, value);
        editor.commit();
    }

    private static void saveValue(final SharedPreferences.Editor editor, String key, int value) {
        editor.putInt(key, value);
        editor.commit();
    }

    /**
     * Backs the timestamp and chats-sync setters; their getters' default of 0 stands for a value
     * never saved.
     */
    private static void saveValue(final SharedPreferences.Editor editor, String key, long value) {
        editor.putLong(key, value);
        editor.commit();
    }
}
