/*
 * Stand-in for the Dropbox Core SDK v1 (com.dropbox.client2), which no registry reachable here
 * serves, and whose API v1 server is an outside service. Written from the app's calls only
 * (DropBoxUtils / DropBoxDialogFragment / UploadFileToDropBox: new DropboxAPI<>(session),
 * getSession, putFileOverwriteRequest, UploadRequest.upload and abort).
 *
 * A small working replacement: the account is a local folder,
 * <java.io.tmpdir>/dropbox-standin/ (on Android, java.io.tmpdir is the app's cache folder), and a
 * Dropbox path such as "/Photos/a.jpg" is the file of that name under it.
 */
package com.dropbox.client2;

import com.dropbox.client2.android.AndroidAuthSession;
import com.dropbox.client2.exception.DropboxException;
import com.dropbox.client2.exception.DropboxIOException;
import com.dropbox.client2.exception.DropboxPartialFileException;
import com.dropbox.client2.exception.DropboxUnlinkedException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DropboxAPI<SESS_T extends AndroidAuthSession> {

	/** The local folder that stands for the linked account. */
	static final File ACCOUNT_ROOT = new File(System.getProperty("java.io.tmpdir"), "dropbox-standin");

	private final SESS_T mSession;

	public DropboxAPI(SESS_T session) {
		mSession = session;
	}

	public SESS_T getSession() {
		return mSession;
	}

	/**
	 * Prepares an upload of length bytes from data to path, replacing any file already there. The
	 * transfer happens in UploadRequest.upload().
	 *
	 * @throws DropboxUnlinkedException if the session holds no access token
	 */
	public UploadRequest putFileOverwriteRequest(String path, InputStream data, long length,
			ProgressListener listener) throws DropboxException {
		if (!mSession.isLinked()) {
			throw new DropboxUnlinkedException();
		}
		return new UploadRequest(new File(ACCOUNT_ROOT, path), data, length, listener);
	}

	/** One upload, which may be stopped from another thread with abort(). */
	public static class UploadRequest {

		private static final int BUFFER_SIZE = 8192;

		private final File mTarget;
		private final InputStream mData;
		private final long mLength;
		private final ProgressListener mListener;
		private volatile boolean mAborted;

		UploadRequest(File target, InputStream data, long length, ProgressListener listener) {
			mTarget = target;
			mData = data;
			mLength = length;
			mListener = listener;
		}

		/**
		 * Copies the data into the account folder, reporting progress to the listener no more often
		 * than its progressInterval, and at the end. The file appears at its path only
		 * when complete. The data stream is closed in every case.
		 *
		 * @throws DropboxPartialFileException if abort() was called before the copy finished
		 * @throws DropboxIOException if the data could not be read or written
		 */
		public void upload() throws DropboxException {
			File partial = new File(mTarget.getParentFile(), mTarget.getName() + ".part");
			long done = 0;
			long reported = -1;
			try {
				if (!mTarget.getParentFile().isDirectory() && !mTarget.getParentFile().mkdirs()) {
					throw new IOException("Could not create " + mTarget.getParentFile());
				}
				OutputStream out = new FileOutputStream(partial);
				try {
					byte[] buffer = new byte[BUFFER_SIZE];
					long lastReport = System.currentTimeMillis();
					int read;
					while ((read = mData.read(buffer)) != -1) {
						if (mAborted) {
							throw new DropboxPartialFileException(done);
						}
						out.write(buffer, 0, read);
						done += read;
						long now = System.currentTimeMillis();
						if (mListener != null && now - lastReport >= mListener.progressInterval()) {
							lastReport = now;
							reported = done;
							mListener.onProgress(done, mLength);
						}
					}
				} finally {
					out.close();
				}
				if (mAborted) {
					throw new DropboxPartialFileException(done);
				}
				if (mTarget.exists() && !mTarget.delete() || !partial.renameTo(mTarget)) {
					throw new IOException("Could not write " + mTarget);
				}
				if (mListener != null && reported != done) {
					mListener.onProgress(done, mLength);
				}
			} catch (IOException e) {
				throw new DropboxIOException(e);
			} finally {
				partial.delete();
				try {
					mData.close();
				} catch (IOException e) {
					// The data has been read as far as needed; a failed close loses nothing.
				}
			}
		}

		/** Stops the upload; upload() then throws DropboxPartialFileException. */
		public void abort() {
			mAborted = true;
		}
	}
}
