/*
 * Loads one Chats row by its UUID on a background thread and forces a fresh load on every start.
 * The DAO lookup is wrapped in DatabaseHelper.executeWithErrorHandling.
 */
package com.ixsafen.messages.chat.loaders;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.ixsafen.database.DatabaseHelper;
import com.ixsafen.database.models.Chats;

import java.util.concurrent.Callable;

public class ChatDataLoader extends AsyncTaskLoader<Chats> {
	String chatUUID;

	public ChatDataLoader(Context context, String chatUUID) {
		super(context);
		this.chatUUID = chatUUID;
	}

	@Override
	protected void onStartLoading() {
		forceLoad();
	}

	@Override
	public Chats loadInBackground() {
		return DatabaseHelper.executeWithErrorHandling(new Callable<Chats>() {
			@Override
			public Chats call() throws Exception {
				// ORMLite's queryForId returns null when no chat has this UUID.
				return DatabaseHelper.getInstance().getChatsDao().queryForId(chatUUID);
			}
		});
	}
}
