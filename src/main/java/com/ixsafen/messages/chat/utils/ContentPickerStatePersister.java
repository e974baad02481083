/*
 * Gathers chat UUIDs into a sorted set that drops duplicates, along with a content picker state
 * that starts as Collapsed. As a Runnable it defers the save: run hands both values to
 * ChatsManager.saveContentPickerState. getChatUUIDs returns the live set, so later adds remain
 * visible to callers.
 */
package com.ixsafen.messages.chat.utils;

import com.ixsafen.helpers.ChatsManager;
import com.ixsafen.messages.chat.fragments.SendingFragment;

import java.util.Collection;
import java.util.Set;
import java.util.TreeSet;

public class ContentPickerStatePersister implements Runnable
{
	private Set<String> chatUUIDList = new TreeSet<String>();
	private SendingFragment.State state2Set = SendingFragment.State.Collapsed;


	@Override
	public void run()
	{
		ChatsManager.saveContentPickerState(chatUUIDList, state2Set);
	}


	public void setState2Set(SendingFragment.State state2Set)
	{
		this.state2Set = state2Set;
	}

	public SendingFragment.State getState2Set()
	{
		return state2Set;
	}

	public void addUUID(String uuid)
	{
		chatUUIDList.add(uuid);
	}

	public void addAll(Collection<String> uuids)
	{
		chatUUIDList.addAll(uuids);
	}

	public Collection<String> getChatUUIDs()
	{
		return chatUUIDList;
	}
}
