/*
 * Stand-in for the Dropbox Core SDK v1 (com.dropbox.client2), which no registry reachable here
 * serves. Written from the app's calls only: UploadFileToDropBox catches it ("file is too big").
 * The local folder standing for the account sets no size limit, so the replacement never throws
 * it.
 */
package com.dropbox.client2.exception;

public class DropboxFileSizeException extends DropboxException {

	public DropboxFileSizeException(String message) {
		super(message);
	}
}
