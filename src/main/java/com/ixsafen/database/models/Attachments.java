/*
 * Maps both the attachments table and the JSON attachment object onto one class, with ORMLite
 * annotations for columns and Jackson annotations for JSON keys. Nested enums convert codes:
 * AttachmentType reads string codes, SystemMessage turns a numeric code plus comma-separated
 * arguments into display text through combineCodeAndCodeArgs, and MediaType classifies a MIME
 * string. System-message arguments arrive as a JSON map. setCodeArgsJson flattens them into the
 * codeArgs column, and they are split again when the text is built.
 */
package com.ixsafen.database.models;

import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.ixsafen.database.annotations.UriPaths;
import com.ixsafen.database.dao.impl.AttachmentsDaoImpl;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

@SuppressWarnings("unused")
@JsonIgnoreProperties(ignoreUnknown = true)
@DatabaseTable(tableName = Attachments.TABLE_NAME, daoClass = AttachmentsDaoImpl.class)
@UriPaths({"attachments", "attachments/#"})
public class Attachments
{
  public static final String ID_FIELD_NAME = "_id";
  public static final String MESSAGE_UUID_FIELD_NAME = "messageUUID";
  public static final String TYPE_FIELD_NAME = "attachmentType";
  public static final String SIZE_FIELD_NAME = "fileSize";
  public static final String THUMBNAIL_HEIGHT_FIELD_NAME = "thumbnailHeight";
  public static final String THUMBNAIL_WIDTH_FIELD_NAME = "thumbnailWidth";
  public static final String IMAGE_HEIGHT_FIELD_NAME = "imageHeight";
  public static final String IMAGE_WIDTH_FIELD_NAME = "imageWidth";
  public static final String FILE_NAME_FIELD_NAME = "fileName";
  public static final String CODE_FIELD_NAME = "code";
  public static final String CODE_ARGS_FIELD_NAME = "codeArgs";
  public static final String MIME_TYPE_FIELD_NAME = "mimeType";
  public static final String LONGITUDE_FIELD_NAME = "longitude";
  public static final String LATITUDE_FIELD_NAME = "latitude";
  public static final String AUDIO_LENGTH_FIELD_NAME = "audioLength";
  public static final String IS_DOWNLOADED_FIELD_NAME = "isDownloaded";

  public static final String TABLE_NAME = "attachments";

  public enum AttachmentType
  {
    Unknown("0"),
    System("1"),
    Location("2"),
    File("3");

    String value;

    AttachmentType(String value)
    {
      this.value = value;
    }

    /**
     * Jackson calls this for the attachment_type value. Any code not in the table, including null,
     * falls back to Unknown rather than failing.
     */
    @JsonCreator
    public static AttachmentType from(String value)
    {
      for (AttachmentType type : AttachmentType.values())
      {
        if (TextUtils.equals(type.value, value))
        {
          return type;
        }
      }

      return Unknown;
    }
  }

  public enum SystemMessage
  {
    UNKNOWN_SYSTEM_MESSAGE(0, "Unknown system message"),
    CHAT_RECIPIENT_ADDED(1, "%s has added %s to chat"),
    CHAT_RECIPIENT_ALREADY_ADDED(2, "%s has already been added to this chat"),
    CHAT_CREATED(3, "%s created a chat"),
    CHAT_RECIPIENT_TYPE_MISMATCH(4, "Can't add recipient because it doesn't match other chat recipients"),
    CHAT_RECIPIENT_REMOVED(5, "%s has removed %s from chat"),
    CHAT_RECIPIENT_LEFT(6, "%s has left the chat"),
    RECIPIENT_INVALID(7, "%s is suspected to be non-existent or invalid");

    int code;
    String replacementString;

    SystemMessage(int code, String replacementString)
    {
      this.code = code;
      this.replacementString = replacementString;
    }

    /**
     * Searches linearly by code. An unmatched code returns the unknown-message text, which has no
     * %s slots.
     */
    static String getFormatForCode(int code)
    {
      for (SystemMessage message : SystemMessage.values())
      {
        if (message.code == code)
        {
          return message.replacementString;
        }
      }

      return UNKNOWN_SYSTEM_MESSAGE.replacementString;
    }
  }

  @DatabaseField(columnName = ID_FIELD_NAME)
  @JsonIgnore
  public long id;

  // The message UUID is the primary key, so each row is keyed by its message. _id is neither
  // generated nor read from JSON.
  @DatabaseField(columnName = MESSAGE_UUID_FIELD_NAME, id = true, index = true)
  @JsonProperty("message_uuid")
  public UUID messageUUID;

  @DatabaseField(columnName = THUMBNAIL_HEIGHT_FIELD_NAME)
  public int thumbnailHeight;

  @DatabaseField(columnName = THUMBNAIL_WIDTH_FIELD_NAME)
  public int thumbnailWidth;

  @DatabaseField(columnName = IMAGE_HEIGHT_FIELD_NAME)
  @JsonProperty("height")
  public int imageHeight;

  @DatabaseField(columnName = IMAGE_WIDTH_FIELD_NAME)
  @JsonProperty("width")
  public int imageWidth;

  // Stored by constant name; a stored name that no longer exists in the enum reads back as
  // Unknown.
  @DatabaseField(columnName = TYPE_FIELD_NAME, unknownEnumName = "Unknown")
  @JsonProperty("attachment_type")
  public AttachmentType type;

  @DatabaseField(columnName = FILE_NAME_FIELD_NAME)
  @JsonProperty("filename")
  public String fileName;

  @DatabaseField(columnName = CODE_FIELD_NAME)
  @JsonProperty("code")
  public int code;

  @DatabaseField(columnName = MIME_TYPE_FIELD_NAME)
  @JsonProperty("mime")
  public String mimeType;

  @DatabaseField(columnName = SIZE_FIELD_NAME)
  @JsonProperty("filesize")
  public long fileSize;

  @DatabaseField(columnName = LONGITUDE_FIELD_NAME)
  @JsonProperty("longitude")
  public double longitude;

  @DatabaseField(columnName = LATITUDE_FIELD_NAME)
  @JsonProperty("latitude")
  public double latitude;

  @DatabaseField(columnName = AUDIO_LENGTH_FIELD_NAME)
  @JsonProperty("length")
  public float audioLength;

  @SuppressWarnings("WeakerAccess")
  @DatabaseField(columnName = CODE_ARGS_FIELD_NAME)
  public String codeArgs;

  // The map's values are joined with commas into codeArgs, the form that combineCodeAndCodeArgs
  // later splits. A null map leaves codeArgs as it was.
  @JsonProperty("code_arguments")
  @JsonDeserialize(as = HashMap.class)
  public void setCodeArgsJson(Map<Integer, String> codeArgsJson)
  {
    if (codeArgsJson != null)
    {
      codeArgs = TextUtils.join(",", codeArgsJson.values());
    }
  }

  @DatabaseField(columnName = IS_DOWNLOADED_FIELD_NAME)
  public boolean isDownloaded;

  public Attachments()
  {
  }

  // Attachments built through this constructor start out marked as downloaded.
  public Attachments(UUID messageUUID, AttachmentType type)
  {
    this.messageUUID = messageUUID;
    this.type = type;
    this.isDownloaded = true;
  }

  public Attachments(UUID messageUUID, AttachmentType type, String fileName, float length)
  {
    this(messageUUID, type);

    this.fileName = fileName;
    this.audioLength = length;
  }

  public Attachments(UUID messageUUID, AttachmentType type, double longitude, double latitude)
  {
    this(messageUUID, type);

    this.longitude = longitude;
    this.latitude = latitude;
  }

  // With arguments, the stored string is split on commas and each part fills a %s in order: code 1
  // with "A,B" gives "A has added B to chat". Surplus parts are ignored, but fewer parts than
  // slots make String.format throw. Empty or null args return the bare format text, placeholders
  // included.
  public static String combineCodeAndCodeArgs(int code, String codeArgs)
  {
    String result;

    if (!TextUtils.isEmpty(codeArgs))
    {
      String[] codeArgsArr = TextUtils.split(codeArgs, ",");
      result = String.format(SystemMessage.getFormatForCode(code), (Object[]) codeArgsArr);
    } else
    {
      result = SystemMessage.getFormatForCode(code);
    }

    return result;
  }

  public enum MediaType
  {
    AUDIO("audio"),
    IMAGE("image"),
    UNKNOWN("unknown");

    public final String key;

    MediaType(String type)
    {
      this.key = type;
    }

    /**
     * Returns the first constant whose key occurs anywhere in the string, checked in declaration
     * order. For example, "image/png" gives IMAGE and "audio/aac" gives AUDIO, while null or
     * "video/mp4" gives UNKNOWN.
     */
    public static MediaType fromMimeType(String mimeType)
    {
      MediaType type = UNKNOWN;

      if (mimeType != null)
      {
        for (MediaType mediaType : MediaType.values())
        {
          if (mimeType.contains(mediaType.key))
          {
            type = mediaType;
            break;
          }
        }
      }

      return type;
    }
  }

}
