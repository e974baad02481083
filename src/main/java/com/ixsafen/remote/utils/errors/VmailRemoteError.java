/*
 * Checked exception that carries a VmailRemoteErrors value next to the server's message, plus a
 * static lookup that turns any such value into readable text for the user. Callers construct it
 * with the enum and message, read the enum back through getErrorsEnum, and can call
 * getDetailsForError with or without an instance, for example passing it the value getErrorsEnum
 * returns.
 */
package com.ixsafen.remote.utils.errors;

import android.text.TextUtils;

import com.ixsafen.remote.constants.VmailRemoteErrors;

/**
 * Details: Checked exception carrying the error returned by a remote server request
 */
public class VmailRemoteError extends Exception{
    /**
     * Set once by the constructor and never reassigned in this class, so it keeps the kind the
     * error was created with.
     */
    private VmailRemoteErrors errorsEnum;

    /**
     * The message goes to Exception, so getMessage returns errorMessage unchanged; the enum is
     * kept separately for callers that branch on the error kind.
     */
    public VmailRemoteError(VmailRemoteErrors error, String errorMessage) {
        super(errorMessage);
        errorsEnum = error;
    }

    /**
     * Lets callers branch on the error kind, for example handing it to getDetailsForError to get
     * text for display instead of showing the raw server message.
     */
    public VmailRemoteErrors getErrorsEnum() {
        return errorsEnum;
    }

    /**
     * Returns a readable description for the given error
     * @return String error description, or null for VXTNoError
     */
    public static String getDetailsForError(VmailRemoteErrors error) {
        String details="";
        // A Java switch on an enum reads the value's ordinal, so passing a null error throws
        // NullPointerException here; callers must pass a real value.
        switch (error)
        {
            // VXTNoError is the only value that returns null instead of text, so callers must
            // treat a null result as nothing to report rather than as a missing description.
            case VXTNoError:
                return null;
            case VXTProtocolMismatch:
                details="Client is outdated, please update to the latest version";
                break;
            case VXTUnknownResponse:
                details="Server response is corrupted";
                break;
            // The server-error text tells the user to retry later, which keeps it distinct from
            // the generic text the default branch gives unlisted values.
            case RemoteErrorServer:
                details="Server error or server is under maintenance. Try again later";
                break;
            // The validation cases below each name the field that was rejected, so a user can tell
            // which input to correct.
            case RemoteErrorFirstNameInvalid:
                details="First name has unsupported symbols";
                break;
            case RemoteErrorLastNameInvalid:
                details="Last name has unsupported symbols";
                break;
            case RemoteErrorPhoneNumberInvalid:
                details="Phone number is too long or too short";
                break;
            case RemoteErrorEmailInvalid:
                details="Email address is invalid";
                break;
            case RemoteErrorPasswordNotSpecified:
                details="Password is not specified";
                break;
            case RemoteErrorEmailIsInUse:
                details="Email is already in use";
                break;
            case RemoteErrorCreateRecipient:
                details="Can't create recipient. Recipient is mapped to another user";
                break;
            case RemoteErrorPhoneIsInUse:
                details="This phone is already in use";
                break;
            case RemoteErrorDeviceTokenInvalid:
                details="Invalid device token";
                break;
            case RemoteErrorDeviceFamilyInvalid:
                details="Invalid device family";
                break;
            // Session, account and password cases follow; each maps to a fixed sentence with no
            // details from the server message mixed in.
            case  RemoteErrorSessionNotExist:
                details="Session does not exist";
                break;
            case RemoteErrorSessionHasExpired:
                details="Session has expired";
                break;
            case RemoteErrorServerTimeNotSynced:
                details="Server time is out of sync";
                break;
            case RemoteErrorAccountNotVerified:
                details="Account is not verified";
                break;
            case RemoteErrorIncorrectPassword:
                details="Incorrect password";
                break;
            case RemoteErrorEmailNotFound:
                details="No such email";
                break;
            case RemoteErrorPasswordRequestNotFound:
                details="Couldn't find password request. Please request password recovery again.";
                break;
            case RemoteErrorPasswordConfirmationNotMatching:
                details="Confirmation does not match password entered.";
                break;
            case RemoteErrorInvalidAccessToken:
                details="Invalid access token";
                break;
            case RemoteErrorLatitudeInvalid:
                details="Invalid latitude";
                break;
            case RemoteErrorLongitudeInvalid:
                details="Invalid longitude";
                break;
            case RemoteErrorLengthInvalid:
                details="Invalid length";
                break;
            case RemoteErrorNameInvalid:
                details="Invalid name";
                break;
            case RemoteErrorUserNotExist:
                details="User doesn't exist";
                break;
            case RemoteErrorGroupchatOrRecipientInvalid:
                details="Invalid groupchat or recipients";
                break;
            case RemoteErrorChatIdInvalid:
                details="Wrong chat ID";
                break;
            // Upload and file cases each get their own text, so the different ways a file transfer
            // can fail show up as different messages.
            case RemoteErrorUploadFileFailed:
                details="Could not upload file";
                break;
            case RemoteErrorUploadFileExceedLimit:
                details="File exceeds limit";
                break;
            case RemoteErrorUploadFileExceedFormLimit:
                details="File exeeds form limit";
                break;
            case RemoteErrorFilePartial:
                details="File partial";
                break;
            case RemoteErrorNoFileSelected:
                details="No file selected";
                break;
            case RemoteErrorNoTempDirectory:
                details="No temp directory";
                break;
            case RemoteErrorWriteFileFailed:
                details="Unable to write file";
                break;
            case RemoteErrorFileExtensionStopped:
                details="File stopped by extension";
                break;
            case RemoteErrorGroupchatsLimitUndefined:
                details="Limit of groupchats is undefined";
                break;
            case RemoteErrorMessagesLimitUndefined:
                details="Limit of messages is undefined";
                break;
            case RemoteErrorChatOrRecipientNotFound:
                details="Recipient or groupchat not found";
                break;
            case RemoteErrorRecipientSyntaxError:
                details="Recipients syntax error";
                break;
            case RemoteErrorUserAlreadyAdded:
                details="User already added";
                break;
            case RemoteErrorChatNotFound:
                details="Chat not found";
                break;
            case RemoteErrorChatNameUndefined:
                details="Chat name undefined";
                break;
            // The UUID cases also return fixed text without the numeric code, unlike the fallback
            // text built after the switch.
            case RemoteErrorDuplicateMessageUUID:
                details="Duplicate message UUID";
                break;
            case RemoteErrorChatTypeUnkown:
                details="Unknown chat type";
                break;
            case RemoteErrorChatTypeMismatch:
                details="Chat type mismatch";
                break;
            case RemoteErrorUUIDInvalid:
                details="Invalid UUID";
                break;
            case RemoteErrorUUIDIsInUse:
                details="UUID is in use";
                break;
            // Any enum value not named in a case above gets the generic text, so the method
            // returns non-null for every value except VXTNoError.
            default:
                details="Remote error";
                break;
        }
        // getErrorCode supplies the number in this fallback text, e.g. a code of 42 gives "Missing
        // description for remote error: 42".
        if(TextUtils.isEmpty(details))
            details=String.format("Missing description for remote error: %d",error.getErrorCode());
        // Returns the text chosen above; only the VXTNoError branch leaves the method earlier.
        return details;
    }
}
