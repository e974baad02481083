package com.ixsafen.remote.constants;

/*
These values shouldn't intersect with server codes
 */
public enum LocalErrors {

    GeneralError(1000),
    RemoteConnectionError(1001),
    ParsingError(1002),
    EmptyRemoteResponse(1003),
    UnknownRemoteResponse(1004),
    AuthTokenMissing(1005),
    NetworkIsDown(1006),
    ExternalStorageIsntAvailable(1007),
    ChatNotFound(1008),
    NoDataWasSpecified(1009),
    NoRecipient2Sync(1010),
    BadCurrentPassword(1011),
    BadAvatarFile(1012),
    BadAvatarName(1013),
    PreviousRequestFailed(1014),
    EmptyEmail(1015);

    int code;

    LocalErrors(int code) {
        this.code = code;
    }
}
