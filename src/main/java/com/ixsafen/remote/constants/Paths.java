package com.ixsafen.remote.constants;

public class Paths {

    // A run or a test points the app at its own server with -Dixsafen.baseUrl=http://127.0.0.1:PORT/
    public static final String BASE_URL=System.getProperty("ixsafen.baseUrl", "https://api.chat-service.example/");
    public static final String MESSAGES_DIRECTORY = BASE_URL + "m/";
    public static final String RESOURCE_DIR = "Resource/";
    public static final String ACCOUNT_DIR = "Account/";
    public static final String CHAT_DIR = "Chat/";
    public static final String MESSAGE_DIR = "Message/";


    // Account part //
    public static final String AUTHENTICATE = "auth";
    public static final String SIGN_OUT = "logout";
    public static final String RESET_PASSWORD = "resetPassword";
    public static final String ADD_DEVICE = "addDevice";
    public static final String ADD_RECIPIENTS = "addRecipients";
    public static final String BLOCK_RECIPIENTS = "blockRecipients";
    public static final String REMOVE_RECIPIENTS = "removeRecipients";
    public static final String SYNC_RECIPIENTS = "syncRecipients";

    // Chat part //
    public static final String CREATE = "create";
    public static final String RENAME = "rename";
    public static final String REMOVE = "remove";
    public static final String GET = "get";
    public static final String GET_LIST = "getList";

    // Message part //
    public static final String SEND = "send";

    public static final String GET_RESOURCE = "getResource";

    public static final String SET_AS_READ = "setAsRead";

    public static final String CHANGE_SETTINGS = "changeSettings";
}
