package com.ixsafen.remote.constants;

/**
 * Remote request parameter keys
 *
 */
public class RequestsKeys {

	// User Keys - START //
	public static final String USER_ACCESS_TOKEN_KEY = "accessToken";
	public static final String USER_AUTH_TYPE_KEY = "auth_type";
	public static final String USER_DEVICE_TOKEN_KEY = "device_token";
	public static final String USER_DEVICE_FAMILY_KEY = "device_family";
	public static final String USER_PASSWORD_KEY = "password";
	public static final String USER_OLD_PASSWORD_KEY = "old_password";
	public static final String USER_FIRST_NAME_KEY = "first_name";
	public static final String USER_LAST_NAME_KEY = "last_name";
	public static final String USER_PHONE_KEY = "phone";
	public static final String USER_EMAIL_KEY = "email";
	public static final String AUTH_TOKEN_KEY = "auth_token";
	// User Keys - END //

	// Recipient Keys - START //
	public static final String ACCOUNT_RECIPIENTS_KEY = "recipients";
	public static final String RECIPIENTS_CONTACTS_KEY = "contacts";
	public static final String ADDRESS = "address";
	public static final String RECIPIENTS_AVATAR_NAME_KEY = "client_avatar_name";
	public static final String RECIPIENTS_AVATAR_SIZE_KEY = "avatar_size";
	public static final String RECIPIENTS_AVATAR_TIMESTAMP_KEY = "client_avatar_timestamp";
	public static final String AVATAR_PROFILE_NAME = "profile_image_name";
	public static final String AVATAR_PROFILE_IMAGE = "profile_image";
	// Recipient Keys - END //

	// Chat Keys - START //
    public static final String CHAT_TYPE_KEY = "chat_type";
	public static final String CHATS_UUID_KEY = "chat_uuid";
	public static final String CHAT_NAME_KEY = "name";
    public static final String CHAT_UUID_KEY = "uuid";
    public static final String CHAT_RECIPIENTS_KEY = "recipients";
	// Chat Keys - END //
	
	//Message Keys - START //
    public static final String MESSAGE_TEXT_KEY = "text";
    public static final String MESSAGE_UUID_KEY = "uuid";
	public static final String MESSAGE_DATE_CREATED_KEY = "date_created";
    public static final String MESSAGE_LATITUDE_KEY = "latitude";
    public static final String MESSAGE_LONGITUDE_KEY = "longitude";
	public static final String MESSAGE_AUDIO_LENGTH_KEY = "length";
	public static final String MESSAGE_FILE_DATA_KEY = "filedata";
	public static final String RESOURCE = "resource";
	// Message Keys - END //

	// Get Messages Keys - START //
	public static final String DATE_FROM = "fromDate";
	public static final String DATE_TO = "toDate";
	public static final String FETCH_LIMIT = "fetchLimit";
	public static final String PRELOAD_MESSAGE_COUNT = "preloadMessagesCount";
	// Get Messages Keys -END //

	public static final String MESSAGES_UUIDS_TO_DELETE = "messages";
}
