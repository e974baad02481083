package com.ixsafen.dropbox;

import android.content.Context;
import android.os.AsyncTask;

import com.dropbox.client2.DropboxAPI;
import com.dropbox.client2.ProgressListener;
import com.dropbox.client2.exception.DropboxException;
import com.dropbox.client2.exception.DropboxFileSizeException;
import com.dropbox.client2.exception.DropboxIOException;
import com.dropbox.client2.exception.DropboxParseException;
import com.dropbox.client2.exception.DropboxPartialFileException;
import com.dropbox.client2.exception.DropboxServerException;
import com.dropbox.client2.exception.DropboxUnlinkedException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

/**
 * UploadFileToDropBox
 * 
 * Does the uploading task in the background thread. 
 *
 */
public class UploadFileToDropBox extends AsyncTask<Void, Long, Boolean> {
	
	/**
	 * Held as the application context and never used by the shown code.
	 */
	private Context mContext;
	private DropboxAPI.UploadRequest mRequest;
	private DropboxAPI<?> mApi;
	private String mPath;
	private File mFile;
	private long mFileLen;
	private String mErrorMsg;
	private Exception mException;
	
	protected ProgressUpdater progressListener;

	public UploadFileToDropBox(Context context, DropboxAPI<?> api, String dropboxPath, File file, ProgressUpdater progressListener) {
		// We set the context this way so we don't accidentally leak activities
		mContext = context.getApplicationContext();

		// Length is read at construction; it is the max reported with progress even if the file
		// changes later.
		mFileLen = file.length();
		mApi = api;
		mPath = dropboxPath;
		mFile = file;
		
		this.progressListener = progressListener;
	}

	@Override
	protected void onPreExecute() {
		if (progressListener != null) {
			progressListener.onStarted();
		}
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		FileInputStream fis = null;
		try {
			// By creating a request, we get a handle to the putFile operation,
			// so we can cancel it later if we want to
			fis = new FileInputStream(mFile);
			String path = mPath + mFile.getName();
			// Overwrites any remote file at the same path rather than renaming.
			mRequest = mApi.putFileOverwriteRequest(path, fis, mFile.length(),
					new ProgressListener() {
						@Override
						public long progressInterval() {
							// Update progress every 0.5 seconds (or so)
							return 500;
						}

						@Override
						public void onProgress(long bytes, long total) {
							// Runs on the upload thread; AsyncTask delivers it to onProgressUpdate
							// on the main thread.
							publishProgress(bytes);
						}
					});

			// A null request falls through to return false with no exception set, so onFinished
			// gets a null error and the caller treats it as success.
			if (mRequest != null) {
				mRequest.upload();
				return true;
			}

		} catch (DropboxUnlinkedException e) {
			mErrorMsg = "This app wasn't authenticated properly.";
			mException = e;
		} catch (DropboxFileSizeException e) {
			mErrorMsg = "This file is too big to upload";
			mException = e;
		} catch (DropboxPartialFileException e) {
			// Raised when the request is aborted, which is how the dialog's abort ends an upload.
			mErrorMsg = "Upload canceled";
			mException = e;
		} catch (DropboxServerException e) {
			// Server-side exception.  These are examples of what could happen,
			// but we don't do anything special with them here.
			if (e.error == DropboxServerException._401_UNAUTHORIZED) {				
				// Unauthorized
			} else if (e.error == DropboxServerException._403_FORBIDDEN) {
				// Not allowed to access this
			} else if (e.error == DropboxServerException._404_NOT_FOUND) {
				// path not found
			} else if (e.error == DropboxServerException._507_INSUFFICIENT_STORAGE) {
				// user is over quota
			} else {
				// Something else
			}
			// This gets the Dropbox error, translated into the user's language
			mErrorMsg = e.body.userError;
			// Falls back to the untranslated server error when no user-facing text is given.
			if (mErrorMsg == null) {
				mErrorMsg = e.body.error;
			}
			mException = e;
		} catch (DropboxIOException e) {
			// Network error
			mErrorMsg = "Network error.  Try again.";
			mException = e;
		} catch (DropboxParseException e) {
			// Response could not be parsed
			mErrorMsg = "Dropbox error.  Try again.";
			mException = e;
		} catch (DropboxException e) {
			// Unknown error
			mErrorMsg = "Unknown error.  Try again.";
			mException = e;
		} catch (FileNotFoundException e) {
			mErrorMsg = "File not found";
			mException = e;
		} finally {
			// The local file is closed whatever the upload's outcome.
			org.apache.commons.io.IOUtils.closeQuietly(fis);
		}
		// Every caught failure leaves mException set, which the listener uses to tell failure from
		// success.
		return false;
	}

	@Override
	protected void onProgressUpdate(Long... progress) {
		if (progressListener != null) {
			progressListener.onProgressUpdate(progress[0], mFileLen);
		}
	}

	@Override
	protected void onPostExecute(Boolean result) {
		if (progressListener != null) {
			if (!result) {
				progressListener.onFinished(mFile.getPath(), mException, mErrorMsg);
			} else {
				// On success mException is still null, so the listener sees no error.
				progressListener.onFinished(mFile.getPath(), mException, null);
			}
		}
	}
	
	/**
	 * Null until doInBackground builds the request; abort checks for that.
	 */
	public DropboxAPI.UploadRequest getRequest() {
		return mRequest;
	}

	/**
	 * ProgressUpdater interface that must be implemented
	 * in order to track the progress of this task.
	 */
	public interface ProgressUpdater {
		/**
		 * Called as soon as we initiate the upload process.
		 */
		public void onStarted();
		
		/**
		 * Called with progress update while uploading.
		 * 
		 * @param currentProgress	The number of bytes uploaded so far.
		 * @param max				The file length in bytes.
		 */
		public void onProgressUpdate(long currentProgress, long max);
		
		/**
		 * Called after we finished the task. This might be with or without success,
		 * and you should check the error param for that. You may also want to display
		 * the errorDetails to the user in case errorDetails != null.
		 * 
		 * @param fileName		The path of the file that has been uploaded.
		 * @param error 		The exception if upload was not successful, otherwise null.
		 * @param errorDetails 	Details of the error if upload was not successful.
		 */
		public void onFinished(String fileName, Exception error, String errorDetails);
	}
	
}
