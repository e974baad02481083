/*
 * Lets the user check recipients of address-book contacts in an expandable, checkable list, with
 * two tabs and a search box that filter the adapter. In NEW_CHAT_MODE the Select action finds or
 * creates a chat for the checked recipients and opens it, passing along a shared image if there is
 * one. In EXISTING_CHAT_MODE it returns the checked recipient UUIDs to the caller. onCreate reads
 * the extras before starting the loader, whose result is swapped into the adapter. Checking items
 * updates the Select action, and isItemSelectable stops phone recipients from being mixed with
 * other recipients.
 */
package com.ixsafen.messages.recipients_selection;

import android.annotation.TargetApi;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.ixsafen.R;
import com.ixsafen.activities.BaseActionBarActivity;
import com.ixsafen.contacts.models.ABContactWithRecipients;
import com.ixsafen.contacts.models.RecipientItem;
import com.ixsafen.custom_components.widget.lists.CheckableExpandableListView;
import com.ixsafen.database.DatabaseHelper;
import com.ixsafen.database.models.Chats;
import com.ixsafen.database.models.Recipients;
import com.ixsafen.helpers.ChatsManager;
import com.ixsafen.helpers.IntentsHelper;
import com.ixsafen.helpers.RecipientsManager;
import com.ixsafen.messages.chat.activities.ChatViewActivity;
import com.ixsafen.util.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class RecipientSelectionActivity extends BaseActionBarActivity implements LoaderManager.LoaderCallbacks<List<ABContactWithRecipients>>,
        CheckableExpandableListView.OnItemCheckedListener, TabHost.OnTabChangeListener, RecipientSelectionListAdapter.SelectionProvider
{
    /**
     * Read from the "mode" extra. Without it the activity uses NEW_CHAT_MODE, and any other value
     * makes Select just return true and do nothing.
     */
    public static final int NEW_CHAT_MODE = 1;
    public static final int EXISTING_CHAT_MODE = 2;
    private static final String TAG_VMAIL_CONTACTS_TAB = "tagVmailContacts";
    private static final String TAG_ALL_CONTACTS_TAB = "tagAllContacts";

	protected int currentMode = 0;
    /**
     * Set only in EXISTING_CHAT_MODE, otherwise null. It goes to the loader, and when it is
     * non-empty it makes phone recipients unselectable.
     */
    protected List<String> excludedRecipients;

    private TabHost mTabHost;
	protected CheckableExpandableListView listView;
	protected RecipientSelectionListAdapter adapter;
	protected Uri sharedImageUri;
    protected MenuItem selectItem, searchItem;

	public static final int CONTACT_RECIPIENT_LOADER = 0;

    public enum Mode {
        ALL, VMAIL_ONLY
    }

	protected String searchTerm;

	@Override protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		final Bundle extras = getIntent().getExtras();
		// The extras bundle must exist even though every key in it is optional.
		if (extras == null)
			throw new IllegalArgumentException("No extras were specified during activity creation");
		// These must run before initLoader, because onCreateLoader passes excludedRecipients to
		// the loader.
		getExtras(extras);
		getSharedData();
		setContentView(R.layout.messages_recipient_selection_activity);
		listView = (CheckableExpandableListView) findViewById(R.id.contact_recipient_expandable_list_View);
		listView.setGroupIndicator(null);
		adapter = new RecipientSelectionListAdapter(this, this);
		listView.setAdapter(adapter);
		listView.setOnItemCheckedListener(this);
        initializeTabHost();
		getSupportLoaderManager().initLoader(CONTACT_RECIPIENT_LOADER, null, this);
	}

	@Override public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.recipients_selection_actions, menu);
		selectItem = menu.findItem(R.id.select);
		searchItem = menu.findItem(R.id.action_search_contacts);
		// Search stays disabled until onLoadFinished gets a non-empty list.
		searchItem.setEnabled(false);
		SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			// Submitting does nothing extra, since filtering already happens on every text change.
			@Override public boolean onQueryTextSubmit(String s) {
				return true;
			}

			@Override public boolean onQueryTextChange(String s) {
				// Checked states are cleared after filtering because the packed positions they
				// hold no longer match the filtered rows.
				searchTerm = s.trim();
				adapter.getFilter().filter(searchTerm);
				listView.clearCheckedStates();
				return true;
			}
		});

		MenuItemCompat.setOnActionExpandListener(searchItem, new MenuItemCompat.OnActionExpandListener() {
			@Override public boolean onMenuItemActionExpand(MenuItem menuItem) {
				return true;
			}

			@Override public boolean onMenuItemActionCollapse(MenuItem menuItem) {
				// Collapsing the search resets the filter to show every row, but it keeps the
				// current checks.
				adapter.getFilter().filter("");
				return true;
			}
		});
		return true;
	}

	@Override public boolean onPrepareOptionsMenu(Menu menu) {
		// Select is enabled only while at least one child is checked.
		updateViewState();
		return super.onPrepareOptionsMenu(menu);
	}

	@Override public boolean onOptionsItemSelected(MenuItem item) {
		boolean toReturn;
		switch (item.getItemId()){
		case R.id.select:
		{
			switch (currentMode){
			case NEW_CHAT_MODE:
			{
                final Chats chat = getChatForCurrentSelection();
                // A null chat means no chat could be made for the selection. Checks are cleared so
                // the user can pick again.
                if (chat != null){
                    if (sharedImageUri == null){
                        IntentsHelper.chatView(this, chat.uuid, ChatViewActivity.convertChatTypeToMode(chat.type), chat.getViewChatName());
                        finish();
                    }else{
                        // With a shared image, the chat opens with the image attached, and
                        // RESULT_OK tells the caller that the share was handled.
                        IntentsHelper.chatViewWithShareImage(this, chat.uuid, ChatViewActivity.convertChatTypeToMode(chat.type), chat.getViewChatName(),
                                sharedImageUri);
                        setResult(RESULT_OK);
                        finish();
                    }
                }else{
                    listView.clearCheckedStates();
                    adapter.notifyDataSetChanged();
                    Toast.makeText(this, "Can't create group chat with phone recipients", Toast.LENGTH_SHORT).show();
                }
                break;
			}
            case EXISTING_CHAT_MODE:
                {
                    // The caller reads the checked UUIDs from the "recipientToAdd" extra.
                    setResult(RESULT_OK, getResult());
                    finish();
                    break;
                }
			}
			// Select counts as handled whatever the mode.
			toReturn = true;
			break;
		}
		default:
			toReturn = super.onOptionsItemSelected(item);
		}
		return toReturn;
	}

	@Override @TargetApi(Build.VERSION_CODES.HONEYCOMB) public void onItemChecked(int groupPosition, int childPosition, boolean value) {
		updateViewState();
	}


	/**
	 * The time the loader was created, used only to log how long loading took.
	 */
	long start;

    @Override
    public Loader<List<ABContactWithRecipients>> onCreateLoader(final int i, final Bundle bundle){
        start = System.currentTimeMillis();
        return new RecipientsSelectionListLoader(this, excludedRecipients);
    }

    @Override
    public void onLoadFinished(final Loader<List<ABContactWithRecipients>> loader, final List<ABContactWithRecipients> listData){
        long end = System.currentTimeMillis();
        Logger.i(" Recipient selection data loading took ", ""+(end - start));
        // Search is enabled only if the menu already exists and there is something to search.
        if (searchItem != null && listData.size() > 0)
            searchItem.setEnabled(true);
        adapter.swapData(listData);
    }


    @Override public void onLoaderReset(Loader<List<ABContactWithRecipients>> loader) {
    }

	protected void getExtras(final Bundle extras) {
		if (extras.containsKey("mode"))
            currentMode = extras.getInt("mode");
		else
			currentMode = NEW_CHAT_MODE;
		// Only EXISTING_CHAT_MODE reads the exclusion list; NEW_CHAT_MODE leaves it null.
		switch (currentMode){
        case EXISTING_CHAT_MODE:
			excludedRecipients = extras.getStringArrayList("excludedRecipients");
        	break;
		}
	}

	protected void getSharedData() {
		Intent intent = getIntent();
		// This is null when the activity was not started to share an image.
		sharedImageUri = intent.getParcelableExtra("sharedImageUri");
	}

    protected void updateViewState(){
        // selectItem is null until onCreateOptionsMenu has run.
        if (selectItem != null)
			selectItem.setEnabled(listView.getCheckedItemsCount() > 0);
    }

    private Set<String> getSelectedRecipientsUUIDs(){
        // A TreeSet drops duplicate UUIDs and keeps them sorted.
        Set<String> recipientsUUIDs = new TreeSet<>();
        String recipientUUID;
        List<Long> selectedItemsPositions = listView.getCheckedChildPackedPositions();
        for (Long packedPosition : selectedItemsPositions){
            int child = ExpandableListView.getPackedPositionChild(packedPosition);
            int group = ExpandableListView.getPackedPositionGroup(packedPosition);
            recipientUUID = adapter.getChildUUID(group, child);
            recipientsUUIDs.add(recipientUUID);
        }
        return recipientsUUIDs;
    }

    private Chats getParentChatForCurrentSelection(){
        Chats parentChat = null;
        List<Long> selectedItemsPositions = listView.getCheckedChildPackedPositions();
        // A parent chat is looked up only when exactly one child is checked.
        if (selectedItemsPositions.size() != 1)
            return parentChat;
        int group = CheckableExpandableListView.getPackedPositionGroup(selectedItemsPositions.get(0));
        final Object groupItem = adapter.getGroup(group);
        if (groupItem == null || !(groupItem instanceof ABContactWithRecipients))
            return parentChat;
        final ABContactWithRecipients castedGroupItem = (ABContactWithRecipients)groupItem;
        long abContactId = castedGroupItem.contactId;
        // The contact id, as a string, is used as the chat UUID. For example, a checked child
        // under contact 42 looks up the chat "42", and ids of zero or less skip the lookup.
        if (abContactId <= 0)
            return parentChat;
        parentChat = DatabaseHelper.getInstance().getChatsDao().getChatByUUID(String.valueOf(abContactId));
        return parentChat;
    }


    protected Chats getChatForCurrentSelection(){
        Chats chat = null;
        Set<String> selectedRecipientsUUIDs = getSelectedRecipientsUUIDs();
        if (selectedRecipientsUUIDs.size() <= 0)
            return chat;
        chat = ChatsManager.getOrCreateChatForRecipientsUUIDs(selectedRecipientsUUIDs, true);
        if (chat == null)
            return chat;
        // For a Private chat, an existing chat keyed by the contact takes its place, and the
        // checked recipient is made that chat's current recipient. Other chat types are returned
        // as they are.
        switch (chat.type){
        case Private:
        {
			// The set has at least one element here, because an empty set returned earlier.
			final String selectedRecipient = selectedRecipientsUUIDs.iterator().next();
            final Chats parentChat = getParentChatForCurrentSelection();
            if (parentChat != null){
                chat = parentChat;
                RecipientsManager.setRecipientAsCurrentForChat(parentChat.uuid, selectedRecipient);
            }
            break;
        }
        }
        return chat;
    }

    protected Intent getResult(){
        Intent toReturn;
        // The set is copied into an ArrayList because putStringArrayListExtra needs one.
        ArrayList<String> selectedRecipientUUIDs = new ArrayList<>(getSelectedRecipientsUUIDs());
        toReturn = new Intent();
        toReturn.putStringArrayListExtra("recipientToAdd", selectedRecipientUUIDs);
        return toReturn;
    }

	@Override
	public boolean isItemSelectable(RecipientItem recipientItem) {
		// Worked rules: with phone P checked, an email or Vmail item returns false in the loop,
		// and P itself returns true. Another phone Q passes the loop but fails below, because
		// something is already checked.
		List<Long> checkedItemPackedPositions = listView.getCheckedChildPackedPositions();
		for (Long checkedItemPackedPosition : checkedItemPackedPositions){
			int groupPosition = ExpandableListView.getPackedPositionGroup(checkedItemPackedPosition);
			int childPosition = ExpandableListView.getPackedPositionChild(checkedItemPackedPosition);
			RecipientItem checkedRecipient = adapter.getCastedChild(groupPosition, childPosition);
			switch (recipientItem.dataType){
			case VmailType:
			case EmailType:
				if (checkedRecipient.dataType == Recipients.RecipientDataTypes.PhoneType)
					return false;
				break;
			case PhoneType:
				// An already checked phone recipient stays selectable
				if (TextUtils.equals(checkedRecipient.uuid, recipientItem.uuid))
					return true;
				break;
			}
		}
		boolean toReturn = true;
		// A phone recipient is selectable only when nothing is checked, which makes it the sole
		// selection.
		if (recipientItem.dataType == Recipients.RecipientDataTypes.PhoneType && checkedItemPackedPositions.size() > 0){
			toReturn = false;
		}else if (recipientItem.dataType == Recipients.RecipientDataTypes.PhoneType && excludedRecipients != null && excludedRecipients.size() > 0){
			// Recipients are added only to a group chat, which takes no phone recipient.
			toReturn = false;
		}
		return toReturn;
	}

    @Override
    public void onTabChanged(String tabId) {
        // The adapter check guards against the listener firing before onCreate has built the
        // adapter.
        if (adapter != null){
            // Switching tabs changes the adapter's mode and clears the checks, whose positions
            // would no longer match.
            switch (mTabHost.getCurrentTabTag()) {
                case TAG_ALL_CONTACTS_TAB:
                    adapter.setMode(Mode.ALL);
                    break;
                case TAG_VMAIL_CONTACTS_TAB:
                    adapter.setMode(Mode.VMAIL_ONLY);
                    break;
            }
            listView.clearCheckedStates();
        }
    }

    private void initializeTabHost(){
        mTabHost = (TabHost) findViewById(android.R.id.tabhost);
        // setup() is required before adding tabs to a TabHost obtained through findViewById.
        mTabHost.setup();
        // The first tab added, All, becomes the tab shown at start.
        setUpTab(TAG_ALL_CONTACTS_TAB);
        setUpTab(TAG_VMAIL_CONTACTS_TAB);
        // The listener is attached after the tabs are added, so adding them does not call
        // onTabChanged.
        mTabHost.setOnTabChangedListener(this);
    }

    private void setUpTab(String tag) {
        TabHost.TabSpec tabContent = mTabHost.newTabSpec(tag)
                .setIndicator(createTabView(tag))
                .setContent(new TabFactory());
        mTabHost.addTab(tabContent);
    }

    private View createTabView(final String tag) {
        View view = LayoutInflater.from(this).inflate(R.layout.contacts_tab, null);
        TextView tv = (TextView) view.findViewById(R.id.tabsText_customContactsTab);
        switch (tag) {
            case TAG_ALL_CONTACTS_TAB:
                tv.setText(getString(R.string.all));
                break;
            case TAG_VMAIL_CONTACTS_TAB:
                // The Vmail-only tab is labelled with the app name.
                tv.setText(getString(R.string.app_name));
                break;
        }
        return view;
    }

    /**
     * Each tab's content is just another label view built by createTabView for the same tag.
     */
    class TabFactory implements TabHost.TabContentFactory {

        @Override
        public View createTabContent(String tag) {
            return createTabView(tag);
        }
    }
}
