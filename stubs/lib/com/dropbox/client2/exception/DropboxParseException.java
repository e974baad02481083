/*
 * Stand-in for the Dropbox Core SDK v1 (com.dropbox.client2), which no registry reachable here
 * serves. Written from the app's calls only: UploadFileToDropBox catches it (a server answer that
 * could not be read). The replacement has no server answers to read, so it never throws it.
 */
package com.dropbox.client2.exception;

public class DropboxParseException extends DropboxException {

	public DropboxParseException(String message) {
		super(message);
	}
}
