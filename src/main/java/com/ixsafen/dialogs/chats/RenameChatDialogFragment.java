/*
 * Shows an edit box prefilled with a chat's current name and, on OK, renames the chat through
 * ChatsManager. It then signals a change on the chats content URI so observers can reload. Cancel
 * only closes the dialog.
 */
package com.ixsafen.dialogs.chats;

import android.view.View;
import android.widget.EditText;

import com.ixsafen.R;
import com.ixsafen.database.contentProvider.VmailContentProvider;
import com.ixsafen.helpers.ChatsManager;
import com.ixsafen.util.ContentProviderUtils;

import eu.inmite.android.lib.dialogs.BaseDialogFragment;
import eu.inmite.android.lib.dialogs.SimpleDialogFragment;

public class RenameChatDialogFragment extends SimpleDialogFragment implements View.OnClickListener {
	private String _chatUUID;
	private String _previousName;
	protected EditText chatNameEt;

	public static RenameChatDialogFragment newInstance(String chatUUID, String currentName)
	{
		RenameChatDialogFragment fragment = new RenameChatDialogFragment();
		fragment._chatUUID = chatUUID;
		fragment._previousName = currentName;
		return fragment;
	}

	@Override
	@SuppressWarnings("deprecation")
	protected BaseDialogFragment.Builder build(BaseDialogFragment.Builder builder) {
		// The EditText is built here and kept in chatNameEt so that onClick can read the typed
		// text later.
		chatNameEt = new EditText(getActivity());
		chatNameEt.setText(_previousName);

		builder.setTitle(R.string.rename_chat)
				.setView(chatNameEt)
				.setNegativeButton(R.string.cancel, this)
				.setPositiveButton(R.string.ok, this);
		return builder;
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.sdl__positive_button:

				// The new name is not checked, so empty or unchanged text goes to renameChat as
				// is, together with the old name.
				String newName = chatNameEt.getText().toString();
				ChatsManager.renameChat(_chatUUID, newName, _previousName, null);

				ContentProviderUtils.notifyChangeForUri(VmailContentProvider.CHATS_URI);


				dismiss();
				break;

			// Cancelling notifies nobody, because this class holds no listener.
			case R.id.sdl__negative_button:
				dismiss();
				break;
		}
	}

}
