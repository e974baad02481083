/*
 * Stand-in for the Dropbox Core SDK v1 (com.dropbox.client2), which no registry reachable here
 * serves. Written from the app's calls only: UploadFileToDropBox catches it as "Upload canceled".
 * Thrown when a transfer is aborted before all of it is done.
 */
package com.dropbox.client2.exception;

public class DropboxPartialFileException extends DropboxException {

	public DropboxPartialFileException(long bytesDone) {
		super("Transfer stopped after " + bytesDone + " bytes");
	}
}
