/*
 * Stand-in for the Dropbox Core SDK v1 (com.dropbox.client2), which no registry reachable here
 * serves. Written from the app's calls only: UploadFileToDropBox passes an anonymous subclass to
 * DropboxAPI.putFileOverwriteRequest, overriding progressInterval and onProgress.
 */
package com.dropbox.client2;

public abstract class ProgressListener {

	/** The least time, in milliseconds, between two onProgress calls during a transfer. */
	public abstract long progressInterval();

	/** Called during a transfer with the bytes done so far and the total. */
	public abstract void onProgress(long bytes, long total);
}
