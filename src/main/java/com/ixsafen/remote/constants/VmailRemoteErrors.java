package com.ixsafen.remote.constants;

public enum VmailRemoteErrors {

	GeneralFaultCode(13000),
	NoResponseError(13001),
	GCMRegisterError(13002),
	NetworkError(13003),
	ConnectionError(13004),

	// Web service errors //
	VXTNoError(0),
	VXTUnknownError(1),
	VXTProtocolMismatch(2),
	VXTUnknownResponse(3),
	RemoteErrorServer(4),
	VXTInternetConnectionError(100),


	RemoteErrorFirstNameInvalid(101),
	RemoteErrorLastNameInvalid(102),
	RemoteErrorPhoneNumberInvalid(103),
	RemoteErrorEmailInvalid(104),
	RemoteErrorPasswordNotSpecified(105),
	RemoteErrorEmailIsInUse(106),
	RemoteErrorCreateRecipient(107),
	RemoteErrorPhoneIsInUse(108),
	RemoteErrorDeviceTokenInvalid(109),
	RemoteErrorDeviceFamilyInvalid(110),
	
	RemoteErrorSessionNotExist(257),
	RemoteErrorSessionHasExpired(258),
	RemoteErrorServerTimeNotSynced(259),
	
	RemoteErrorAccountNotVerified(301),
	RemoteErrorIncorrectPassword(302),
	RemoteErrorEmailNotFound(303),
	RemoteErrorPasswordRequestNotFound(304),
	RemoteErrorPasswordConfirmationNotMatching(305),
	RemoteErrorInvalidAccessToken(306),
	
	// Resource related codes
	RemoteErrorLatitudeInvalid(701),
	RemoteErrorLongitudeInvalid(702),
	RemoteErrorLengthInvalid(703),
	RemoteErrorNameInvalid(704),
	RemoteErrorUserNotExist(705),
	RemoteErrorGroupchatOrRecipientInvalid(706),
	RemoteErrorChatIdInvalid(707),
	RemoteErrorUploadFileFailed(708),
	RemoteErrorUploadFileExceedLimit(709),
	RemoteErrorUploadFileExceedFormLimit(710),
	RemoteErrorFilePartial(711),
	RemoteErrorNoFileSelected(712),
	RemoteErrorNoTempDirectory(713),
	RemoteErrorWriteFileFailed(714),
	RemoteErrorFileExtensionStopped(715),
	
	RemoteErrorGroupchatsLimitUndefined(805),
	RemoteErrorMessagesLimitUndefined(806),
	RemoteErrorChatOrRecipientNotFound(807),
	RemoteErrorRecipientSyntaxError(808),
	RemoteErrorUserAlreadyAdded(809),
	RemoteErrorChatNotFound(810),
	RemoteErrorChatNameUndefined(811),
	RemoteErrorDuplicateMessageUUID(812),
	RemoteErrorChatTypeUnkown(813),
	RemoteErrorChatTypeMismatch(814),

	RemoteErrorUUIDInvalid(901),
	RemoteErrorUUIDIsInUse(903);


	private int errorCode;

	private VmailRemoteErrors(int errCode) {
		this.errorCode = errCode;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public static VmailRemoteErrors get(int errCode) {
		for(VmailRemoteErrors error : VmailRemoteErrors.values()) {
			if(error.errorCode == errCode) {
				return error;
			}
		}
		
		return VXTUnknownError;
	}
}
