package com.ixsafen.dropbox;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.dropbox.client2.DropboxAPI;
import com.dropbox.client2.android.AndroidAuthSession;
import com.dropbox.client2.exception.DropboxUnlinkedException;
import com.ixsafen.R;
import com.ixsafen.util.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Uploads a queue of local files one at a time to the Dropbox "/Photos/" folder, showing a count
 * of finished files in a progress dialog.
 */
public class DropBoxDialogFragment extends DialogFragment implements UploadFileToDropBox.ProgressUpdater {
	// DropboxAPI instance
	protected DropboxAPI<AndroidAuthSession> mApi;

	// Filepaths to upload
	protected ArrayList<String> filePathsToUpload;

	// Current uploading task
	protected UploadFileToDropBox uploadingTask;

	/**
	 * Never read or written by the shown code.
	 */
	protected HashMap<String, Boolean> filePaths2Status;

	// True iff all files were uploaded.
	protected boolean isDone = false;

	// ProgressDialog to keep the user informed
	private ProgressDialog mDialog;

	public static DropBoxDialogFragment newInstance(List<String> filePathsToUpload)
	{
		DropBoxDialogFragment fragment = new DropBoxDialogFragment();
		if (filePathsToUpload != null) {
			Bundle args = new Bundle();
			ArrayList<String> filePathsToUploadL;
			// An ArrayList is stored in the arguments as is, without copying; any other List is
			// copied because the Bundle only holds ArrayList.
			if (filePathsToUpload instanceof ArrayList<?>) {
				filePathsToUploadL = (ArrayList<String>) filePathsToUpload;
			} else {
				filePathsToUploadL = new ArrayList<String>(filePathsToUpload.size());
				for (String filePath : filePathsToUpload) {
					filePathsToUploadL.add(filePath);
				}
			}
			args.putStringArrayList("filePathsToUpload",  filePathsToUploadL);
			fragment.setArguments(args);
		}
		
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Set with or without paths, since onResume dereferences it unconditionally.
		mApi = DropBoxUtils.getDropBoxApi(getActivity());

		Bundle args = getArguments();
		if (args != null && args.containsKey("filePathsToUpload")) {
			// Get list of file paths to upload
			this.filePathsToUpload = args.getStringArrayList("filePathsToUpload");

			// If no stored token is loaded, the auth flow leaves this activity; onResume then
			// finishes it.
			if (!mApi.getSession().isLinked()) {
				// Kick off authentication with Dropbox, after a successful auth
				// onResume will be called
				mApi.getSession().startOAuth2Authentication(getActivity());
			}
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		// Set up dialog

		mDialog = new ProgressDialog(getActivity());
		// Not cancelable so the only exit is the button, which aborts an upload in progress.
		mDialog.setCancelable(false);
		mDialog.setCanceledOnTouchOutside(false);
		mDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		mDialog.setProgress(0);
		// The positive button serves as Cancel until the queue empties, when uploadNextFile
		// relabels it OK and it just dismisses.
		mDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (isDone) {
					dismiss();
				} else {
					abort();
				}				
			}
		});

		// Set max value, based on the filePathToUpload list
		if (filePathsToUpload == null || filePathsToUpload.size() == 0) {
			// With nothing to upload the bar max is 0; onResume then marks the dialog done
			// immediately.
			mDialog.setMax(0);		
			mDialog.setMessage(getString(R.string.dropbox_no_media_to_upload));
		} else {
			mDialog.setMax(filePathsToUpload.size());						
			mDialog.setMessage(getString(R.string.dropbox_progress_initializing));
		}
		
		return mDialog;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();

		// A stored token makes the session linked at once; otherwise this runs after returning
		// from the auth flow.
		AndroidAuthSession session = mApi.getSession();

		// Completes Dropbox authentication after returning from the auth flow.
		if (mApi.getSession().isLinked()) {
			// This also runs on every resume, so coming back to the screen starts a new task for
			// the head of the queue.
			uploadNextFile();
			
		} else if (session.authenticationSuccessful()) {
			try {
				// Mandatory call to complete auth. Sets the access token on the session.
				session.finishAuthentication();
				// Store the access token 
				DropBoxUtils.storeAuth(session);
			} catch (IllegalStateException e) {
				Toast.makeText(getActivity(),
						"Couldn't authenticate with Dropbox:" + e.getLocalizedMessage(),
						Toast.LENGTH_SHORT).show();
				Logger.e("Dropbox: error authenticating");
				// Returning here leaves the dialog showing the error with no upload started.
				mDialog.setMessage(getString(R.string.dropbox_auth_error));
				return;
			}

			uploadNextFile();
		}
	}


	@Override
	public void onStop() {
		super.onStop();
		// Any running upload is aborted when the fragment stops; onResume restarts from the head
		// of the queue.
		abort();
	}

	/**
	 * Starts the uploading of the next file in  List<String> filePathsToUpload.
	 * If no more file-paths are left over, returns false and sets isDone = true.
	 *  
	 * @return	true  if there was a next file-path and the uploading process has started.
	 * 			false if there was no next file-path left and isDone was set to = true.
	 */
	protected boolean uploadNextFile() {
		// The queue head is index 0; it is removed only in onFinished on success, so a failed file
		// stays first.
		boolean hasNext;
		
		if (filePathsToUpload == null || filePathsToUpload.size() == 0) {
			isDone = true;
			mDialog.getButton(DialogInterface.BUTTON_POSITIVE).setText(getString(R.string.ok));		
			// A chat without media keeps saying so instead of reporting an upload.
			mDialog.setMessage(getString(mDialog.getProgress() > 0 ? R.string.dropbox_progress_completed : R.string.dropbox_no_media_to_upload));
			hasNext = false;
		} else {
			mDialog.setMessage(getString(R.string.dropbox_progress_uploading));
			hasNext = true;
			String filePath2Upload = filePathsToUpload.get(0);
			
			// The remote path is "/Photos/" plus the file name, so same-named files from different
			// folders overwrite each other.
			uploadingTask = new UploadFileToDropBox(getActivity(), mApi, "/Photos/", new File(filePath2Upload), this);
			uploadingTask.execute();
		}
		
		return hasNext;
	}
	
	/**
	 * The request abort runs off the main thread because it may block on the network.
	 */
	private void abort() {
		// The task is taken here, so one that onResume starts meanwhile is left alone.
		final UploadFileToDropBox task = uploadingTask;
		uploadingTask = null;
		// Aborts the running request on a background thread
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (task != null && task.getRequest() != null) {
					task.getRequest().abort();
				}
			}
		}).start();
	}
	
	//////////////////////////////////////////
	//			Interface Methods			//
	//////////////////////////////////////////

	/*
	 * (non-Javadoc)
	 * @see com.ixsafen.dropbox.UploadFileToDropBox.ProgressUpdater#onStarted()
	 */
	@Override
	public void onStarted() {
		
	}

	/*
	 * (non-Javadoc)
	 * @see com.ixsafen.dropbox.UploadFileToDropBox.ProgressUpdater#onProgressUpdate(long, long)
	 */
	@Override
	public void onProgressUpdate(long currentProgress, long max) {
	}

	/*
	 * (non-Javadoc)
	 * @see com.ixsafen.dropbox.UploadFileToDropBox.ProgressUpdater#onFinished(java.lang.String, java.lang.Exception, java.lang.String)
	 */
	@Override
	public void onFinished(String filePath, Exception error, String errorDetails) {
		// On error the queue is left as is and no next upload starts; the dialog only shows the
		// message.
		if (error != null) {
			
			if (error instanceof DropboxUnlinkedException) {
				// Unlink and restart
				mApi.getSession().unlink();
				// An unlinked token is dropped and auth restarted; the resume after auth retries
				// the same file.
				mApi.getSession().startOAuth2Authentication(getActivity());
			}
			
			if (!TextUtils.isEmpty(errorDetails)) {
				mDialog.setMessage(errorDetails);
			}						
		} else {
			if (filePathsToUpload != null && filePath != null) {
				// Removes by value, so with duplicate paths only the first copy is dropped per
				// upload.
				filePathsToUpload.remove(filePath);
			}
			
			// Progress counts files, not bytes; with 3 files it goes 1, 2, 3 up to max 3.
			mDialog.setProgress(mDialog.getProgress() + 1);
			
			if (!uploadNextFile()) {
				uploadingTask = null;
			}
		}
	}
}
