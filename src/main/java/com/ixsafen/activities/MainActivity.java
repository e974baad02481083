/*
 * Main two-tab screen: a ViewPager holding the chat list and contacts fragments, kept in step with
 * action-bar tabs in both directions. Tabs and pages share positions because both are created in
 * the same order, messages then contacts. Selecting a tab moves the pager, and a page change
 * selects the tab. On start it syncs the device token, requests chats since the last sync and, if
 * needed, runs the local-then-remote contact sync chain; the options menu shows a different item
 * group per selected tab.
 */
package com.ixsafen.activities;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.ixsafen.R;
import com.ixsafen.constants.GeneralConstants;
import com.ixsafen.contacts.fragments.ContactsHostFragment;
import com.ixsafen.messages.chats.fragments.ChatListFragment;
import com.ixsafen.remote.managers.RemoteRequestsManager;
import com.ixsafen.remote.requests.RemoteRequest;
import com.ixsafen.remote.requests.chats.ChatsGetList;
import com.ixsafen.remote.utils.RequestCallback;
import com.ixsafen.util.ConnectionMonitor;
import com.ixsafen.util.GCMUtils;
import com.ixsafen.util.PreferencesUtil;
import com.ixsafen.util.VersionUtils;
import com.ixsafen.util.async.AsyncJob;
import com.ixsafen.util.async.AsyncResult;
import com.ixsafen.util.async.managers.LocalAsyncManager;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.hockeyapp.android.CrashManager;
import net.hockeyapp.android.UpdateManager;

public class MainActivity extends BaseActionBarActivity implements android.support.v7.app.ActionBar.TabListener, ViewPager.OnPageChangeListener
{
	//region Properties

	protected ViewPager viewPager;
	protected ViewPagerAdapter viewPagerAdapter;

	public static final String MESSAGES_TAB_TAG = "messages";
	public static final String CONTACTS_TAB_TAG = "contacts";

	private final ConnectionMonitor connectionMonitor = new ConnectionMonitor();
	//endregion

	//region Lifecycle

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_activity);

		ActionBar actionBar = getSupportActionBar();
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

		// initViewPager runs first so viewPager is already set when any tab callback reaches
		// onTabSelected.
		initViewPager();
		initActionBarTabs(actionBar);

		checkForUpdates();
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		GCMUtils.checkIfSyncDeviceToken(null);
		registerReceiver(connectionMonitor, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

		// Requests chats starting 30 less than the stored last-sync value, e.g. a stored 1000 asks
		// from 970, so the window overlaps the previous sync.
		RemoteRequestsManager.chatGetList(PreferencesUtil.getLastChatsSyncDateSecs() - 30, chatGetListCallBack);

		// Contacts sync is a two-step chain: if local contacts were never synced the local job
		// runs first and recipientSyncCallBack then starts the remote sync; if only the remote
		// step is pending it starts directly; with both flags set nothing runs.
		if (!PreferencesUtil.getContactsSyncedWithLocal())
			LocalAsyncManager.syncLocalRecipients(recipientSyncCallBack, null);
		else if (!PreferencesUtil.getContactsSyncedWithRemote()) {
			RemoteRequestsManager.syncRecipients(recipientSyncCallBack, null);
		}

		checkForCrashes();
	}

	@Override
	protected void onStop()
	{
		unregisterReceiver(connectionMonitor);
		super.onStop();
	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		// switch to the tab requested by the "mode" extra
		Bundle extras = intent.getExtras();
		if (extras != null && extras.containsKey("mode"))
		{
			// getPositionForTag returns -1 for an empty or unknown tag, so an unrecognised mode
			// leaves the current page unchanged.
			int position = viewPagerAdapter.getPositionForTag(extras.getString("mode"));
			if (position >= 0)
			{
				viewPager.setCurrentItem(position, false);
			}
		}
	}

	@Override
	public void onBackPressed()
	{
		int currentPosition = viewPager.getCurrentItem();
		// Back first walks the pager one page left, e.g. from contacts to messages, and only
		// leaves the activity from the first page.
		if (currentPosition > 0)
		{
			viewPager.setCurrentItem(currentPosition - 1);
		}
		else
		{
			super.onBackPressed();
		}
	}
	//endregion

	//region Protected

	protected void initViewPager()
	{
		viewPager = (ViewPager)findViewById(R.id.pager);
		viewPager.setOnPageChangeListener(this);

		// LinkedHashMap keeps insertion order, which fixes the page order as messages then
		// contacts; it must match the tab order in initActionBarTabs.
		Map<String, Fragment> tag2Fragment = new LinkedHashMap<>();
		tag2Fragment.put(MESSAGES_TAB_TAG, new ChatListFragment());
		tag2Fragment.put(CONTACTS_TAB_TAG, new ContactsHostFragment());
		viewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(), tag2Fragment);
		viewPager.setAdapter(viewPagerAdapter);
	}

	protected void initActionBarTabs(ActionBar actionBar)
	{
		actionBar.addTab(actionBar.newTab().setText(getString(R.string.message_tab_title)).setTabListener(this).setTag(MESSAGES_TAB_TAG));
		actionBar.addTab(actionBar.newTab().setText(getString(R.string.contacts_tab_title)).setTabListener(this).setTag(CONTACTS_TAB_TAG));
	}
	//endregion

	//region Private

	private void checkForCrashes()
	{
		CrashManager.register(this, GeneralConstants.HOCKEY_APP_ID);
	}

	private void checkForUpdates()
	{
		UpdateManager.register(this, GeneralConstants.HOCKEY_APP_ID);
	}
	//endregion

	//region Callbacks

	protected RequestCallback<AsyncJob> recipientSyncCallBack = new RequestCallback<AsyncJob>()
	{
		@Override
		public void onResult(AsyncJob request, AsyncResult asyncResult)
		{
			// The same callback serves both steps: a result from a job that is not a RemoteRequest
			// is taken as the local sync finishing and starts the remote sync, while a
			// RemoteRequest result ends the chain.
			if (!(request instanceof RemoteRequest))
				RemoteRequestsManager.syncRecipients(recipientSyncCallBack, null);
		}

		@Override
		public void onError(AsyncJob request, Exception error)
		{
			Toast.makeText(getBaseContext(), error.getMessage(), Toast.LENGTH_SHORT).show();
		}
	};

	protected RequestCallback<ChatsGetList> chatGetListCallBack = new RequestCallback<ChatsGetList>()
	{
		@Override
		public void onResult(ChatsGetList request, AsyncResult asyncResult)
		{

		}

		@Override
		public void onError(ChatsGetList request, Exception error)
		{

		}
	};
	//endregion

	//region Actionbar Tabs Interface
	@Override
	public void onTabSelected(ActionBar.Tab tab, android.support.v4.app.FragmentTransaction fragmentTransaction)
	{
		// viewPager is null until initViewPager has run.
		if (this.viewPager != null)
		{
			this.viewPager.setCurrentItem(tab.getPosition());
		}
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, android.support.v4.app.FragmentTransaction fragmentTransaction)
	{

	}

	@Override
	public void onTabReselected(ActionBar.Tab tab, android.support.v4.app.FragmentTransaction fragmentTransaction)
	{

	}
	//endregion

	//region View Pager Interface

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
	{

	}

	@Override
	public void onPageSelected(int position)
	{
		// A swipe selects the matching tab, whose onTabSelected then sets the pager to the page it
		// is already on.
		getSupportActionBar().setSelectedNavigationItem(position);
	}

	@Override
	public void onPageScrollStateChanged(int state)
	{

	}
	//endregion

	//region Menu
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.main_activity_menu, menu);
		return true;
	}

	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		ActionBar actionBar = this.getSupportActionBar();
		boolean isChatsFragment = false;

		// A tag other than the two constants leaves isChatsFragment false, which shows the
		// contacts group.
		String selectedTabTag = actionBar.getSelectedTab().getTag().toString();
		switch (selectedTabTag)
		{
			case MESSAGES_TAB_TAG:
				isChatsFragment = true;
				// collapse the search view in action bar when the tab is not currently visible
				MenuItem searchMenuItem = menu.findItem(R.id.action_search_contacts);
				if (VersionUtils.hasICS())
				{
					// collapseActionView exists only from API 14, hence the version check and the
					// TargetApi annotation.
					searchMenuItem.collapseActionView();
				}
			break;
			case CONTACTS_TAB_TAG:
				isChatsFragment = false;
			break;
		}

		// Exactly one of the two menu groups is visible at any time.
		menu.setGroupVisible(R.id.chat_list_group, isChatsFragment);
		menu.setGroupVisible(R.id.contacts_group, !isChatsFragment);
		return true;
	}
	//endregion

	//region ViewPagerAdapter
	public class ViewPagerAdapter extends FragmentStatePagerAdapter
	{

		//region Properties

		private List<Fragment> fragmentsList;
		private Map<String, Fragment> tag2Fragment;
		//endregion

		//region Lifecycle

		public ViewPagerAdapter(FragmentManager fm, Map<String, Fragment> tag2Fragment)
		{
			super(fm);
			// fragmentsList follows the map's iteration order, so positions match the order
			// entries were put.
			this.fragmentsList = new ArrayList<>(tag2Fragment.values());
			this.tag2Fragment = tag2Fragment;
		}

		@Override
		public Fragment getItem(int position)
		{
			return this.fragmentsList.get(position);
		}

		@Override
		public int getCount()
		{
			return this.fragmentsList.size();
		}
		//endregion

		//region Interface
		public int getPositionForTag(String tag)
		{
			int position = -1;
			if (!TextUtils.isEmpty(tag))
			{
				Fragment fragment = this.tag2Fragment.get(tag);
				if (fragment != null)
					position = this.fragmentsList.indexOf(fragment);

			}

			return position;
		}
		//endregion
	}
	//endregion
}
