/*
 * Stand-in for the Dropbox Core SDK v1 (com.dropbox.client2), which no registry reachable here
 * serves. Written from the app's calls only: UploadFileToDropBox catches it, compares its HTTP
 * status `error` with the _401/_403/_404/_507 constants, and shows body.userError, else
 * body.error. The replacement has no server, so it never throws it.
 */
package com.dropbox.client2.exception;

public class DropboxServerException extends DropboxException {

	public static final int _401_UNAUTHORIZED = 401;
	public static final int _403_FORBIDDEN = 403;
	public static final int _404_NOT_FOUND = 404;
	public static final int _507_INSUFFICIENT_STORAGE = 507;

	/** The HTTP status of the failed request. */
	public final int error;
	/** The error texts the server sent with it. */
	public final ErrorBody body;

	public DropboxServerException(int status, String errorText, String userErrorText) {
		super("Dropbox server error " + status + ": " + errorText);
		this.error = status;
		this.body = new ErrorBody(errorText, userErrorText);
	}

	public static final class ErrorBody {
		/** The error in the server's words (English). */
		public final String error;
		/** The error as shown to the user, in the user's language; may be null. */
		public final String userError;

		ErrorBody(String error, String userError) {
			this.error = error;
			this.userError = userError;
		}
	}
}
