/*
 * Confirms leaving and deleting either one chat or a list of chats, then marks them deleted
 * through ChatsManager. One of the two factories fills the fields for a single chat or for a list,
 * and records which kind in _currentMode. build wires both buttons back to this fragment. onClick
 * does the deletion for the positive button only, then reports the press to the optional listener
 * and closes the dialog.
 */
package com.ixsafen.dialogs.chats;

import android.view.View;

import com.ixsafen.R;
import com.ixsafen.database.models.Chats;
import com.ixsafen.database.models.views.ChatsView;
import com.ixsafen.helpers.ChatsManager;

import eu.inmite.android.lib.dialogs.BaseDialogFragment;
import eu.inmite.android.lib.dialogs.ISimpleDialogListener;
import eu.inmite.android.lib.dialogs.SimpleDialogFragment;

import java.util.List;

public class DeleteChatsDialogFragment extends SimpleDialogFragment implements View.OnClickListener {
	private List<ChatsView> _chatList;
	private String _chatUUID;
	private Chats.ChatTypes _chatType;
	/**
	 * Decides which fields onClick reads: SingleChat uses _chatUUID and _chatType, while
	 * MultipleChats uses _chatList.
	 */
	private Mode _currentMode;
	private ISimpleDialogListener _listener;

	public static DeleteChatsDialogFragment newInstance(String chatUUID, Chats.ChatTypes chatType, ISimpleDialogListener listener)
	{
		DeleteChatsDialogFragment fragment = new DeleteChatsDialogFragment();
		fragment._chatUUID = chatUUID;
		fragment._chatType = chatType;
		fragment._listener = listener;
		fragment._currentMode = Mode.SingleChat;
		return fragment;
	}



	/**
	 * This factory leaves _chatUUID and _chatType null, which is fine because MultipleChats mode
	 * never reads them.
	 */
	public static DeleteChatsDialogFragment newInstance(List<ChatsView> chatList, ISimpleDialogListener listener)
	{
		DeleteChatsDialogFragment fragment = new DeleteChatsDialogFragment();
		fragment._chatList = chatList;
		fragment._currentMode = Mode.MultipleChats;
		fragment._listener =listener;
		return fragment;
	}

	@Override
	@SuppressWarnings("deprecation")
	protected BaseDialogFragment.Builder build(BaseDialogFragment.Builder builder) {

		builder.setTitle(getString(R.string.leave_and_delete_confirmation))
				.setMessage(getString(R.string.chat_delete_warning))
				.setNegativeButton(R.string.cancel, this)
				.setPositiveButton(R.string.ok, this);
		return builder;
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.sdl__positive_button:
				switch(_currentMode){
					case MultipleChats:
						ChatsManager.markUnMarkAsDeletedChats(_chatList, null);
						break;
					case SingleChat:
						ChatsManager.markUnMarkAsDeletedChat(_chatUUID,_chatType,true,null);
						break;
				}

				// The chats are marked deleted before the listener hears of the press; with a null
				// listener the dialog just closes.
				if (_listener != null) {
					_listener.onPositiveButtonClicked(mRequestCode);
				}
				dismiss();
				break;
			case R.id.sdl__negative_button:
				if (_listener != null) {
					_listener.onNegativeButtonClicked(mRequestCode);
				}
				dismiss();
				break;
		}
	}



    private enum Mode
    {
        MultipleChats,
        SingleChat,

    }

}
