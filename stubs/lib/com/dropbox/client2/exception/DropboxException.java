/*
 * Stand-in for the Dropbox Core SDK v1 (com.dropbox.client2), which no registry reachable here
 * serves. Written from the app's calls only: UploadFileToDropBox catches it as the general
 * failure of an upload; the other exceptions in this package extend it.
 */
package com.dropbox.client2.exception;

public class DropboxException extends Exception {

	public DropboxException(String message) {
		super(message);
	}

	public DropboxException(Throwable cause) {
		super(cause);
	}
}
