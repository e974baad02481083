package com.ixsafen.remote.constants;

/**
 * Remote response parameter keys
 *
 */
public class ResponsesKeys {

	// Error keys //
	public static final String RESULT_OBJ_KEY = "result_object";
	public static final String ERROR_OBJ_KEY = "error_object";
	public static final String ERROR_CODE_KEY = "error";
	public static final String ERROR_MESSAGE_KEY = "message";
	public static final String ERROR_TYPE_KEY = "type";
	
	// User Keys - START //
	public static final String USER_ID_KEY = "id";
	public static final String USER_NODE_KEY = "user";
	public static final String USER_PHONE_KEY = "phone";
	public static final String USER_LAST_NAME_KEY = "last_name";
	public static final String USER_FIRST_NAME_KEY = "first_name";
	public static final String USER_EMAIL_KEY = "email";
	public static final String USER_SERVER_AVATAR_TIMESTAMP_KEY = "server_avatar_timestamp";

    public static final String USER_TOKEN_KEY = "token";

	// User Keys - END //

	// Recipient Keys - START //
	public static final String RECIPIENTS_NODE_KEY = "recipients";
	public static final String RECIPIENT_USER_ID_KEY = "user_id";
	public static final String RECIPIENT_ID_KEY = "id";
	public static final String RECIPIENT_HASH_KEY = "hash";
	public static final String RECIPIENT_AVATAR_NODE_KEY = "avatar";
	public static final String RECIPIENT_ADDRESS_KEY = "address";
	public static final String RECIPIENT_LAST_NAME_KEY = "last_name";
	public static final String RECIPIENT_FIRST_NAME_KEY = "first_name";
	public static final String RECIPIENT_STATUS_KEY = "status";

	public static final String RECIPIENT_IS_BLOCKED_KEY = "is_blocked";
	public static final String RECIPIENT_TYPE_KEY = "type_id";

	public static final String RECIPIENT_AVATAR_DATA_KEY = "data";
	public static final String RECIPIENT_AVATAR_NAME_KEY = "name";
	public static final String RECIPIENT_AVATAR_TIMESTAMP_KEY = "timestamp";
	// Recipient Keys - END //

	//RECIPIENT_COUNT KEYS
	public static final String RECIPIENTS_COUNT_TOTAL_KEY = "total";
	public static final String RECIPIENTS_COUNT_VMAIL_KEY = "1";
	public static final String RECIPIENTS_COUNT_EMAIL_KEY = "2";
	public static final String RECIPIENTS_COUNT_PHONE_KEY = "3";
	// END RECIPIENTS_COUNT KEYS


	// Chat Keys - START //
	public static final String CHATS_NODE_KEY = "chats";
	public static final String CHAT_NODE_KEY = "chat";
	public static final String CHAT_MESSAGES_KEY = "messages";
	public static final String CHAT_UNREAD_COUNT_KEY = "messages_unread";
	public static final String CHAT_INACTIVE_RECIPIENTS_KEY = "inactive_recipients";
	public static final String CHAT_ACTIVE_RECIPIENTS_KEY = "active_recipients";
	public static final String CHAT_CREATED_BY_KEY = "created_by";
	public static final String CHAT_RECIPIENTS_COUNT_KEY = "recipients_count";
	public static final String CHAT_ID_KEY = "id";
	public static final String CHAT_NAME_KEY = "name";
	public static final String CHAT_UUID_KEY = "uuid";
    public static final String CHAT_TYPE_KEY = "chat_type";
	// Chat Keys - END //
	
	//Message Keys - START //
	public static final String MESSAGES_NODE_KEY = "messages";
	public static final String MESSAGE_UUID_KEY = "uuid";
	public static final String MESSAGE_SENDER_KEY = "sender_id";
	public static final String MESSAGE_DATE_CREATED_KEY = "date_created";
	public static final String MESSAGE_DATE_SENT_KEY = "date";
	public static final String MESSAGE_TEXT_KEY = "text";
	public static final String MESSAGE_TYPE_KEY = "message_type";
	public static final String MESSAGE_IS_ARCHIVED_KEY = "is_archived";
	public static final String MESSAGE_IS_READ_KEY = "is_read";
	public static final String MESSAGE_CHAT_UUID_KEY = "chat_uuid";
	public static final String MESSAGE_GROUPCHAT_ID_KEY = "groupchat_id";
	public static final String MESSAGE_ATTACHMENTS_KEY = "attachments";
 	// Message Keys - END //

	public static final String ATTACHMENT_CODE_KEY = "code";
	public static final String ATTACHMENT_CODE_ARGS_KEY = "code_arguments";
	public static final String ATTACHMENT_ID_KEY = "id";
	public static final String ATTACHMENT_MESSAGE_UUID_KEY = "message_uuid";
	public static final String ATTACHMENT_TYPE_KEY = "attachment_type";
	public static final String ATTACHMENT_FILE_NAME_KEY = "filename";
	public static final String ATTACHMENT_FILE_SIZE_KEY = "filesize";
	public static final String ATTACHMENT_MIME_TYPE_KEY = "mime";
	public static final String ATTACHMENT_AUDIO_LENGTH_KEY = "length";
	public static final String ATTACHMENT_LATITUDE_KEY = "latitude";
	public static final String ATTACHMENT_LONGITUDE_KEY = "longitude";
	public static final String ATTACHMENT_IMAGE_HEIGHT_KEY = "height";
	public static final String ATTACHMENT_IMAGE_WIDTH_KEY = "width";

	// Server info
	public static final String APP_ANDROID_VERSION_KEY = "app_version_android";
	public static final String APP_IOS_VERSION_KEY = "app_version_ios";
	public static final String NAME = "name";
}
