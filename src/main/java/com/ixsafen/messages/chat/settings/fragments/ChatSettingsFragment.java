/*
 * Shows the settings of one chat: onCreate reads the chat mode and UUID from the arguments, and
 * onCreateView builds a recipients list whose header is set up for that mode. Data arrives through
 * the DataProvider callbacks, and each delivery passes through bindData to fill the name, the
 * avatar and the adapter. Menu items open rename or delete dialogs or start recipient selection,
 * and a positive answer from a child dialog finishes the host activity. In the edit state, tapping
 * a recipient makes it current for the chat and closes the drawer of a parent DrawerController.
 * onCreate must run before onCreateView, because the view setup switches on currentMode.
 */
package com.ixsafen.messages.chat.settings.fragments;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.internal.widget.CompatTextView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixsafen.R;
import com.ixsafen.database.models.Chats;
import com.ixsafen.database.models.Contacts;
import com.ixsafen.database.models.views.RecipientsWithChatsView;
import com.ixsafen.dialogs.SelectLinkedContactDialog;
import com.ixsafen.dialogs.chats.DeleteChatsDialogFragment;
import com.ixsafen.dialogs.chats.RenameChatDialogFragment;
import com.ixsafen.helpers.ChangesNotifier;
import com.ixsafen.helpers.IntentsHelper;
import com.ixsafen.helpers.RecipientsManager;
import com.ixsafen.messages.chat.activities.ChatViewActivity;
import com.ixsafen.messages.chat.settings.ChatSettingsDataModel;
import com.ixsafen.messages.chat.settings.adapters.CSRecipientsListAdapter;
import com.ixsafen.util.DataProvider;
import com.ixsafen.util.FragmentUtils;
import com.ixsafen.util.Logger;
import com.ixsafen.util.StorageUtils;
import com.ixsafen.util.uil.UilUtils;

import eu.inmite.android.lib.dialogs.IListDialogListener;
import eu.inmite.android.lib.dialogs.ISimpleDialogListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the list item listener, the data callback, the inner-click listener of the adapter and
 * the dialog listener, so the adapter and the dialogs built here all report back to this one
 * instance.
 */
public class ChatSettingsFragment extends Fragment implements AdapterView.OnItemClickListener, DataProvider.Callbacks<ChatSettingsDataModel>,
	CSRecipientsListAdapter.OnClickListenerInner, ISimpleDialogListener, IListDialogListener
{
	//region Constants
	public static final int READ_STATE = 0;
	/**
	 * Only EDIT_STATE makes list rows tappable; see setState.
	 */
	public static final int EDIT_STATE = 1;
	//endregion

	//region fields
	protected ImageView avatar;
	private DisplayImageOptions _avatarDisplayOptions;
	private ImageLoader _imageLoader;
	/**
	 * Read once when the instance is built; bindData prefixes recipient avatar file names with it.
	 */
	private String avatarPath = StorageUtils.getInstance().getAvatarPath();
	protected TextView chatNameFld;
	protected ListView recipientsListView;
	protected CSRecipientsListAdapter _adapter;
	private DrawerController _drawerController;
	/**
	 * Derived from currentMode in onCreate; bindData switches on it, and it is handed to the
	 * delete dialog.
	 */
	protected Chats.ChatTypes chatType;
	protected int currentMode;
	protected int currentState = READ_STATE;
	protected String chatUUID;
	//endregion

	public static ChatSettingsFragment newInst()
	{
		return new ChatSettingsFragment();
	}

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);

		// May be null when no parent provides the interface, so onItemClick checks it before use.
		_drawerController = FragmentUtils.<DrawerController>getParent(this, DrawerController.class, false);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		Bundle args = getArguments();
		if (args == null)
		{
			// Fails fast: without arguments the fragment has no chat to show.
			throwException("No args were specified during fragment creation");	
		}
		else
		{
			if (args.containsKey("chatMode") && args.containsKey("chatUUID"))
			{
				currentMode = args.getInt("chatMode");
				chatUUID = args.getString("chatUUID"); 
				// Keeps the raw mode for the view switch and the mapped type for bindData and the
				// delete dialog.
				chatType = ChatViewActivity.convertModeToChatType(currentMode);
			}
			else
			{
				throwException("No mode was specified during fragment creation");
			}
			
			_imageLoader = ImageLoader.getInstance();
			_avatarDisplayOptions = UilUtils.getAvatarDisplayOptions();
			
			// Needed so onOptionsItemSelected receives the rename, add-participant and delete
			// items.
			setHasOptionsMenu(true);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.chat_view_settings_fragment, container, false);
		recipientsListView = (ListView)view.findViewById(R.id.recipients_list);
		
		View listViewHeader = inflater.inflate(R.layout.chat_view_setting_list_view_header, recipientsListView, false);
		CompatTextView descLabel = (CompatTextView)view.findViewById(R.id.desc_label);
		CompatTextView chatTypeLbl = (CompatTextView)listViewHeader.findViewById(R.id.chat_type);
		
		chatNameFld = (TextView)listViewHeader.findViewById(R.id.chat_name);
		avatar = (ImageView)listViewHeader.findViewById(R.id.avatar);
		TextView listLbl = (TextView)listViewHeader.findViewById(R.id.recipients_list_label);
		
		// The header is added with null data and is not selectable, so its list position yields a
		// null item in onItemClick.
		recipientsListView.addHeaderView(listViewHeader, null, false);
		
		// apply mode specific settings (1 - private, 2 - group, 3 - parent)
		switch (currentMode)
		{
			case ChatViewActivity.PRIVATE_CHAT_MODE:
			{
				chatTypeLbl.setText(getActivity().getResources().getText(R.string.private_chat));
				currentState = READ_STATE;
				break;
			}
			case ChatViewActivity.GROUP_CHAT_MODE:
			{
				chatTypeLbl.setText(getActivity().getResources().getText(R.string.group_chat));
				listLbl.setText(getActivity().getResources().getText(R.string.recipients_list));
				
				descLabel.setVisibility(View.GONE);
				
				currentState = READ_STATE;
				break;
			}
			case ChatViewActivity.PARENT_CHAT_MODE:
			{
				chatTypeLbl.setText(getActivity().getResources().getText(R.string.parent_chat));
				currentState = EDIT_STATE;
				break;
			}
		}
		
		// Passing this registers the fragment for per-row inner clicks, handled in onClick.
		_adapter = new CSRecipientsListAdapter(getActivity(), R.layout.chat_settings_list_item, this);
		recipientsListView.setAdapter(_adapter);
		
		// Must follow the adapter setup, since setState attaches or clears the row click listener
		// on the list.
		setState(currentState);
		
		return view;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		Object item = parent.getAdapter().getItem(position);
		// A null item only gets logged; the instanceof check below then skips it.
		if (item == null)
		{
			Logger.i("header clicked");
		}
		
		if (item instanceof RecipientsWithChatsView)
		{
			RecipientsWithChatsView castedItem = (RecipientsWithChatsView)item;
			// Only reachable in EDIT_STATE, the only state in which this listener is attached.
			setRecipientAsCurrent(castedItem.recipientUUID);
			
			if (_drawerController != null)
			{
				_drawerController.closeDrawer();
			}
		}
	}

	@Override
	public void onClick(View view, int position)
	{
		Object item = _adapter.getItem(position);
		if (item instanceof  RecipientsWithChatsView)
		{
			RecipientsWithChatsView castedItem = (RecipientsWithChatsView)item;
			if (TextUtils.isEmpty(castedItem.recipientUUID))
			{
				throwException("Recipient UUID doesn't exist");
			}
			
			List<Contacts> linkedContacts = RecipientsManager.getLinkedContacts(castedItem.recipientUUID);
			
			// Exactly one linked contact opens its details at once; zero or several open the
			// selection dialog instead.
			if (linkedContacts.size() == 1)
			{
				IntentsHelper.ContactDetails(getActivity(), linkedContacts.get(0).abContactId);
			}
			else
			{
				SelectLinkedContactDialog dialog = SelectLinkedContactDialog.newInstance(linkedContacts);
				dialog.show(getChildFragmentManager(), "selectContactDialog");
			}
		}
	}

	@Override
	public void onListItemSelected(String value, int number)
	{
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
			case R.id.rename_chat:
			{
				// The dialog is seeded with whatever text the header currently shows, which may be
				// the unnamed fallback.
				String currentChatName = chatNameFld.getText().toString();
				RenameChatDialogFragment renameChatDialogFragment = RenameChatDialogFragment.newInstance(chatUUID, currentChatName);
				renameChatDialogFragment.show(getChildFragmentManager(), "renameChatDialog");
				return true;
			}
			case R.id.add_participant:
			{
				// Passes the UUIDs of the recipients already in the chat so that they can be
				// excluded from selection.
				IntentsHelper.RecipientsSelectionExistingChat(getActivity(), getCurrentRecipientsUUIDs());
				break;
			}
			case R.id.leave_and_delete_chat:
			{
				// Passing this makes the fragment the dialog's listener, so confirming ends up in
				// onPositiveButtonClicked.
				DeleteChatsDialogFragment leaveDeleteChatFragment = DeleteChatsDialogFragment.newInstance(chatUUID, chatType, this);
				leaveDeleteChatFragment.show(getChildFragmentManager(), "chatDeleteDialog");
				break;
			}
		}
		
		// Only rename reports the item as handled; the other two branches fall through to false.
		return false;
	}

	@Override
	public void onPositiveButtonClicked(int requestCode)
	{
		// Finishes the activity whichever child dialog or request code sent the confirmation.
		getActivity().finish();
	}

	@Override
	public void onNegativeButtonClicked(int requestCode)
	{
		// left intentionally empty
	}

	@Override
	public void onNeutralButtonClicked(int requestCode)
	{
		// left intentionally empty
	}


	protected void bindData(ChatSettingsDataModel data)
	{
		// A null or empty model leaves the header and the list exactly as they were.
		if (data != null && data.recipientsWithChatsViews.size() > 0)
		{
			String chatName = null;
			
			switch (chatType)
			{
				case Group:
				{
					// Every row carries the chat's own name.
					chatName = data.recipientsWithChatsViews.get(0).getViewChatName();
					String groupAvatarUri = "drawable://" + R.drawable.ic_group_avatar;
					_imageLoader.displayImage(groupAvatarUri, avatar, _avatarDisplayOptions);
					break;
				}
				case Private:
				case Parent:
				{
					String noPhotoUri = "drawable://" + R.drawable.no_profile;
					// If no current recipient is found, neither the avatar nor the name is set,
					// and the name falls back to unnamed.
					RecipientsWithChatsView currentRecipientWithChat = RecipientsManager.getCurrentRecipientFromList(data.recipientsWithChatsViews);
					if (currentRecipientWithChat != null)
					{
						chatName = currentRecipientWithChat.getViewChatName();
						if (!TextUtils.isEmpty(currentRecipientWithChat.recipientAvatar))
						{
							// The avatar file name is appended to avatarPath by plain
							// concatenation, turned into a file URI, and decoded so that escapes
							// become literal characters before the image loader gets it.
							String avatarUri = Uri.decode(Uri.fromFile(new File(avatarPath + currentRecipientWithChat.recipientAvatar)).toString());
							_imageLoader.displayImage(avatarUri, avatar, _avatarDisplayOptions);
						}
						else
						{
							_imageLoader.displayImage(noPhotoUri, avatar, _avatarDisplayOptions);
						}
					}
					break;
				}
			}
			
			if (TextUtils.isEmpty(chatName))
			{
				chatName = getString(R.string.unnamed_chat);
			}
			
			chatNameFld.setText(chatName);
			// The adapter gets the new data only after the header is filled, and only when the
			// list is non-empty.
			_adapter.swapData(data);
		}
	}

	/**
	 * Retrieves the list of recipients that should be excluded from selection during add participant
	 */
	protected ArrayList<String> getCurrentRecipientsUUIDs()
	{
		ArrayList<String> excludedRecipientsUUIDs = new ArrayList<String>();

		// Reads the data the adapter last received through bindData, so it depends on a prior
		// non-empty load.
		for (RecipientsWithChatsView recipientWithChat: _adapter.getData().recipientsWithChatsViews)
		{
			excludedRecipientsUUIDs.add(recipientWithChat.recipientUUID);
		}
		
		return excludedRecipientsUUIDs;
	}

	/**
	 * Throws an argument exception with provided message
	 */
	private void throwException(String message) throws IllegalArgumentException
	{
		throw new IllegalArgumentException(message);
	}

	public void setState(int newState)
	{
		currentState = newState;

		// Any value other than EDIT_STATE counts as read mode and removes the row listener.
		boolean isEdit = (newState == EDIT_STATE);
		if  (isEdit)
		{
			recipientsListView.setOnItemClickListener(this);
		}
		else
		{
			recipientsListView.setOnItemClickListener(null);
		}
	}

	protected void setRecipientAsCurrent(String recipientUUID)
	{
		RecipientsManager.setRecipientAsCurrentForChat(chatUUID, recipientUUID);
		// Saves the choice first, then signals a chats change so that listeners can refresh.
		ChangesNotifier.notifyChatsChange();
	}

	//==============================================================================================
	// 	Data provider methods
	//==============================================================================================

	@Override
	public void onLoadStart()
	{
	}

	@Override
	public void onLoadFinished(ChatSettingsDataModel data)
	{
		// Both the first load and later changes go through bindData; the old data is ignored.
		bindData(data);
	}

	@Override
	public void onDataChanged(ChatSettingsDataModel newData, ChatSettingsDataModel oldData)
	{
		bindData(newData);
	}

	/**
	 * Implemented by a parent of this fragment that owns a drawer; it is looked up in onAttach.
	 */
	public interface DrawerController
	{
		public void closeDrawer();
	}
}
