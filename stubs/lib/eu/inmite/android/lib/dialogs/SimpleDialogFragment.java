/*
 * Stand-in for the eu.inmite android-styled-dialogs library, which no registry reachable here
 * serves. Written from the app's calls only: the app's dialogs extend it and override
 * build(Builder) (using mRequestCode, show and dismiss), and ChatViewActivity shows one through
 * createBuilder(Context, FragmentManager).setTitle(int).setMessage(int).setPositiveButtonText(int)
 * .setNegativeButtonText(int).setRequestCode(int).show().
 *
 * Shown through createBuilder, the dialog has a title, a message and up to two buttons; a button
 * tap tells the ISimpleDialogListener (the target fragment if it is one, else the activity) with
 * the request code, and closes the dialog.
 */
package eu.inmite.android.lib.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;

public class SimpleDialogFragment extends BaseDialogFragment {

	private static final String ARG_TITLE = "title";
	private static final String ARG_MESSAGE = "message";
	private static final String ARG_POSITIVE_BUTTON = "positive_button";
	private static final String ARG_NEGATIVE_BUTTON = "negative_button";
	private static final String ARG_REQUEST_CODE = "request_code";
	private static final String TAG = "simple_dialog";

	/** The code the dialog was shown with, passed back to the listener. */
	protected int mRequestCode;

	public static SimpleDialogBuilder createBuilder(Context context, FragmentManager fragmentManager) {
		return new SimpleDialogBuilder(context, fragmentManager);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		if (args != null) {
			mRequestCode = args.getInt(ARG_REQUEST_CODE, 0);
		}
	}

	/** The dialog made by createBuilder: the texts from the arguments. */
	@Override
	protected Builder build(Builder builder) {
		Bundle args = getArguments();
		if (args == null) {
			return builder;
		}
		if (args.getCharSequence(ARG_TITLE) != null) {
			builder.setTitle(args.getCharSequence(ARG_TITLE));
		}
		if (args.getCharSequence(ARG_MESSAGE) != null) {
			builder.setMessage(args.getCharSequence(ARG_MESSAGE));
		}
		if (args.getInt(ARG_POSITIVE_BUTTON) != 0) {
			builder.setPositiveButton(args.getInt(ARG_POSITIVE_BUTTON), new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ISimpleDialogListener listener = getDialogListener();
					if (listener != null) {
						listener.onPositiveButtonClicked(mRequestCode);
					}
					dismiss();
				}
			});
		}
		if (args.getInt(ARG_NEGATIVE_BUTTON) != 0) {
			builder.setNegativeButton(args.getInt(ARG_NEGATIVE_BUTTON), new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ISimpleDialogListener listener = getDialogListener();
					if (listener != null) {
						listener.onNegativeButtonClicked(mRequestCode);
					}
					dismiss();
				}
			});
		}
		return builder;
	}

	private ISimpleDialogListener getDialogListener() {
		Fragment target = getTargetFragment();
		if (target instanceof ISimpleDialogListener) {
			return (ISimpleDialogListener) target;
		}
		if (getActivity() instanceof ISimpleDialogListener) {
			return (ISimpleDialogListener) getActivity();
		}
		return null;
	}

	/** Collects a simple dialog's texts and request code, and shows it. */
	public static class SimpleDialogBuilder {

		private final Context mContext;
		private final FragmentManager mFragmentManager;
		private final Bundle mArgs = new Bundle();

		SimpleDialogBuilder(Context context, FragmentManager fragmentManager) {
			mContext = context;
			mFragmentManager = fragmentManager;
		}

		public SimpleDialogBuilder setTitle(int titleId) {
			mArgs.putCharSequence(ARG_TITLE, mContext.getText(titleId));
			return this;
		}

		public SimpleDialogBuilder setMessage(int messageId) {
			mArgs.putCharSequence(ARG_MESSAGE, mContext.getText(messageId));
			return this;
		}

		public SimpleDialogBuilder setPositiveButtonText(int textId) {
			mArgs.putInt(ARG_POSITIVE_BUTTON, textId);
			return this;
		}

		public SimpleDialogBuilder setNegativeButtonText(int textId) {
			mArgs.putInt(ARG_NEGATIVE_BUTTON, textId);
			return this;
		}

		public SimpleDialogBuilder setRequestCode(int requestCode) {
			mArgs.putInt(ARG_REQUEST_CODE, requestCode);
			return this;
		}

		public SimpleDialogFragment show() {
			SimpleDialogFragment fragment = new SimpleDialogFragment();
			fragment.setArguments(mArgs);
			fragment.show(mFragmentManager, TAG);
			return fragment;
		}
	}
}
