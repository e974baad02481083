package com.ixsafen.constants;

/**
 * App-wide constants. The keys and addresses of outside services are placeholders to be replaced
 * with the values issued for this app.
 */
public class GeneralConstants {

    // Outside services (placeholders)
    public static final String MIXPANEL_TOKEN = "YOUR_MIXPANEL_TOKEN";
    public static final String HOCKEY_APP_ID = "00000000000000000000000000000000"; // placeholder: HockeyApp takes a 32-character id
    public static final String DROPBOX_APP_KEY = "YOUR_DROPBOX_APP_KEY";
    public static final String DROPBOX_APP_SECRET = "YOUR_DROPBOX_APP_SECRET";

    // Web pages shown in the app (placeholders)
    public static final String TOS_ADDRESS = "https://app-site.example/terms";
    public static final String FAQ_ADDRESS = "https://app-site.example/faq";

    /**
     * Name a group chat carries while nobody has named it; such chats show their generated name.
     */
    public static final String UNNAMED_GROUP_CHAT_NAME = "Unnamed group chat";

    // Images sent in chats are scaled down to fit these bounds and saved as JPEG at this quality.
    public static final int MAX_WIDTH_FOR_SENDING = 1024;
    public static final int MAX_HEIGHT_FOR_SENDING = 1024;
    public static final int JPEG_IMAGE_QUALITY = 80;

    /**
     * How a message reaches a recipient, by the recipient's data type.
     */
    public enum SendingMode {
        UNKNOWN,
        EMAIL,
        SMS,
        VMAIL
    }

    /**
     * Signals of the audio player; handlers compare them by reference with Message.obj.
     */
    public enum AUDIO {
        PLAYBACK_STOPPED
    }
}
