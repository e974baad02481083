/*
 * Stand-in for the eu.inmite android-styled-dialogs library, which no registry reachable here
 * serves. Written from the app's calls only: SimpleDialogFragment and the app's dialogs
 * (CountryCodeSelectionDialog, DeleteChatsDialogFragment, RenameChatDialogFragment) fill a Builder
 * in `build(Builder)` with setTitle, setMessage, setView, setItems, setPositiveButton and
 * setNegativeButton.
 *
 * A support DialogFragment whose content is the view the Builder makes: a title, a message, the
 * caller's view, a list, and a row of buttons. The buttons carry the ids R.id.sdl__positive_button
 * and R.id.sdl__negative_button, which the app's click listeners switch on.
 */
package eu.inmite.android.lib.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixsafen.R;

public abstract class BaseDialogFragment extends DialogFragment {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The Builder's view has its own title line.
		setStyle(DialogFragment.STYLE_NO_TITLE, 0);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return build(new Builder(getActivity())).create();
	}

	/** Fills the builder with this dialog's title, content and buttons, and returns it. */
	protected abstract Builder build(Builder builder);

	/** Collects the parts of a dialog and makes its content view. */
	public static class Builder {

		private final Context mContext;
		private CharSequence mTitle;
		private CharSequence mMessage;
		private View mView;
		private ListAdapter mListAdapter;
		private int mListCheckedItemIdx = -1;
		private AdapterView.OnItemClickListener mOnItemClickListener;
		private CharSequence mPositiveButtonText;
		private View.OnClickListener mPositiveButtonListener;
		private CharSequence mNegativeButtonText;
		private View.OnClickListener mNegativeButtonListener;

		Builder(Context context) {
			mContext = context;
		}

		public Builder setTitle(int titleId) {
			mTitle = mContext.getText(titleId);
			return this;
		}

		public Builder setTitle(CharSequence title) {
			mTitle = title;
			return this;
		}

		public Builder setMessage(CharSequence message) {
			mMessage = message;
			return this;
		}

		/** A view of the caller's, shown under the message. */
		public Builder setView(View view) {
			mView = view;
			return this;
		}

		/**
		 * A list of the adapter's rows; the row at checkedItemIdx (if not -1) is shown checked, and
		 * taps go to listener.
		 */
		public Builder setItems(ListAdapter listAdapter, int checkedItemIdx, AdapterView.OnItemClickListener listener) {
			mListAdapter = listAdapter;
			mListCheckedItemIdx = checkedItemIdx;
			mOnItemClickListener = listener;
			return this;
		}

		/** A button with id R.id.sdl__positive_button; a tap calls listener. */
		public Builder setPositiveButton(int textId, View.OnClickListener listener) {
			mPositiveButtonText = mContext.getText(textId);
			mPositiveButtonListener = listener;
			return this;
		}

		/** A button with id R.id.sdl__negative_button; a tap calls listener. */
		public Builder setNegativeButton(int textId, View.OnClickListener listener) {
			mNegativeButtonText = mContext.getText(textId);
			mNegativeButtonListener = listener;
			return this;
		}

		/** Makes the dialog's content from the parts set; parts not set are left out. */
		View create() {
			int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
					mContext.getResources().getDisplayMetrics());

			LinearLayout content = new LinearLayout(mContext);
			content.setOrientation(LinearLayout.VERTICAL);
			content.setPadding(padding, padding, padding, padding);

			if (mTitle != null) {
				TextView title = new TextView(mContext);
				title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
				title.setText(mTitle);
				title.setPadding(0, 0, 0, padding);
				content.addView(title);
			}
			if (mMessage != null) {
				TextView message = new TextView(mContext);
				message.setText(mMessage);
				content.addView(message);
			}
			if (mView != null) {
				content.addView(mView);
			}
			if (mListAdapter != null) {
				ListView list = new ListView(mContext);
				list.setAdapter(mListAdapter);
				list.setOnItemClickListener(mOnItemClickListener);
				if (mListCheckedItemIdx != -1) {
					list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
					list.setItemChecked(mListCheckedItemIdx, true);
					list.setSelection(mListCheckedItemIdx);
				}
				content.addView(list, new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
			}
			if (mNegativeButtonText != null || mPositiveButtonText != null) {
				LinearLayout buttons = new LinearLayout(mContext);
				buttons.setOrientation(LinearLayout.HORIZONTAL);
				buttons.setPadding(0, padding, 0, 0);
				if (mNegativeButtonText != null) {
					buttons.addView(makeButton(R.id.sdl__negative_button, mNegativeButtonText, mNegativeButtonListener),
							new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
				}
				if (mPositiveButtonText != null) {
					buttons.addView(makeButton(R.id.sdl__positive_button, mPositiveButtonText, mPositiveButtonListener),
							new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
				}
				content.addView(buttons);
			}
			return content;
		}

		private Button makeButton(int id, CharSequence text, View.OnClickListener listener) {
			Button button = new Button(mContext);
			button.setId(id);
			button.setText(text);
			button.setOnClickListener(listener);
			return button;
		}
	}
}
