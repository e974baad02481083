/*
 * Hosts a ChatSelectorFragment that fills the whole content area, and handles the Up button by
 * returning to the parent activity. When this activity runs in another app's task, Up builds a new
 * task with a synthesized back stack; otherwise it starts the parent intent directly.
 */
package com.ixsafen.messages.chats.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v4.app.TaskStackBuilder;
import android.view.MenuItem;

import com.ixsafen.R;
import com.ixsafen.activities.BaseActionBarActivity;
import com.ixsafen.messages.chats.fragments.ChatSelectorFragment;

public class ShareMediaActivity extends BaseActionBarActivity
{
	protected ChatSelectorFragment chatSelectorFragment;


	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_media_activity);
		
		chatSelectorFragment = ChatSelectorFragment.newInstance();
		// Runs on every onCreate, including recreation, so a new selector replaces any fragment
		// already held in the content container.
		getSupportFragmentManager().beginTransaction().replace(android.R.id.content, chatSelectorFragment).commit();
	}
	
	
	@Override
	public void finishFromChild(Activity child)
	{
		// Only delegates to the default handling.
		super.finishFromChild(child);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId()) {
			case android.R.id.home:
				// This ID represents the Home or Up button. In the case of this
				// activity, the Up button is shown. Use NavUtils to allow users
				// to navigate up one level in the application structure.
				Intent upIntent = NavUtils.getParentActivityIntent(this);
				if (NavUtils.shouldUpRecreateTask(this, upIntent)) {
					// This activity is NOT part of this app's task, so create a new task
					// when navigating up, with a synthesized back stack.
					TaskStackBuilder
							.create(this)
							// Add all of this activity's parents to the back stack
							.addNextIntentWithParentStack(upIntent)
							// Navigate up to the closest parent
							.startActivities();
				} else {
					// This activity is part of this app's task, so simply
					// navigate up to the logical parent activity.
					startActivity(upIntent);
				}
				// Finishes in both branches so this activity does not stay on the back stack after
				// going up.
				finish();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}
}
