/*
 * Builds the data for the chat settings screen in the background. It reads the recipients of one
 * or more chats, leaving out the user's own vmail recipient, and orders them with
 * RecipientsWithChatsView.ComparatorByType. Phone values are internationalized, and a map from
 * recipientUUID to contactCount is read from the recipient-to-contact-count view. Both results go
 * into one ChatSettingsDataModel, which is null when the chat list is null or empty.
 * VmailContentProvider.CHATS_URI is passed to the AsyncTaskLoaderObservable base, and every start
 * forces a new load.
 */
package com.ixsafen.messages.chat.loaders;

import android.content.Context;

import com.google.i18n.phonenumbers.Phonenumber;
import com.j256.ormlite.dao.CloseableIterator;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.ixsafen.database.DatabaseHelper;
import com.ixsafen.database.contentProvider.VmailContentProvider;
import com.ixsafen.database.models.Recipients;
import com.ixsafen.database.models.views.Recipient2ContactCountView;
import com.ixsafen.database.models.views.RecipientsWithChatsView;
import com.ixsafen.messages.chat.settings.ChatSettingsDataModel;
import com.ixsafen.util.PhoneNumberUtils;
import com.ixsafen.util.PreferencesUtil;
import com.ixsafen.util.async.loaders.AsyncTaskLoaderObservable;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChatSettingsDataLoader extends AsyncTaskLoaderObservable<ChatSettingsDataModel> {

	protected List<String> chatUUIDsList;
	private Phonenumber.PhoneNumber _phoneNumber;

	/**
	 * Single-chat form: it delegates with a fresh mutable ArrayList and then adds the UUID, so the
	 * list holds exactly one entry.
	 */
	public ChatSettingsDataLoader(Context context, String chatUUID) {
		this(context, new ArrayList<String>());

		chatUUIDsList.add(chatUUID);
	}

	/**
	 * Keeps the caller's list itself, not a copy, so later changes to it affect the next load.
	 */
	public ChatSettingsDataLoader(Context context, List<String> chatUUIDsList) {
		super(context, VmailContentProvider.CHATS_URI);

		this.chatUUIDsList = chatUUIDsList;
		_phoneNumber = new Phonenumber.PhoneNumber();
	}

	@Override
	protected void onStartLoading() {
		forceLoad();
	}

	@Override
	public ChatSettingsDataModel loadInBackground() {
		List<RecipientsWithChatsView> recipientsWithChatsView = null;
		// Created before the try, so the model always receives a non-null map, empty if no counts
		// are read.
		Map<String, Integer> recipient2ContactCountMap = new HashMap<String, Integer>();
		ChatSettingsDataModel result = null;

		if (chatUUIDsList != null && chatUUIDsList.size()>0) {
			Dao<RecipientsWithChatsView, String> daoRecWCh = DatabaseHelper.getInstance().getRecipientsWithChatsView();
			Dao<Recipient2ContactCountView, String> daoRec2ContCount = DatabaseHelper.getInstance().getRecipient2ContactCountViewDao();
			QueryBuilder<RecipientsWithChatsView, String> qbRecWCh = daoRecWCh.queryBuilder();
			QueryBuilder<Recipient2ContactCountView, String> qbRec2ContCount = daoRec2ContCount.queryBuilder();
			RecipientsWithChatsView.ComparatorByType comparatorByType = new RecipientsWithChatsView.ComparatorByType();

			try {
				qbRecWCh.where()
					.in("chatUUID", chatUUIDsList)
					.and()
					.ne("recipientUUID", PreferencesUtil.getSelfVmailUuid());
			    recipientsWithChatsView = qbRecWCh.query();
				// The adapter shows rows in list order, so this in-place sort fixes the display
				// order on the settings screen.
				Collections.sort(recipientsWithChatsView, comparatorByType);

				List<String> chatRecipientUUIDsList = new ArrayList<String>();
	            for ( RecipientsWithChatsView recipientsWChats : recipientsWithChatsView ) {

	            	if (recipientsWChats.recipientDataType == Recipients.RecipientDataTypes.PhoneType) {
	            		recipientsWChats.recipientDataValue = PhoneNumberUtils.internationalizePhoneNumber(recipientsWChats.recipientDataValue, _phoneNumber);
		            }
	            	// Collected for every row, not only phone rows, and may repeat when one
	            	// recipient is in several chats; the IN clause below accepts repeats.
	            	chatRecipientUUIDsList.add(recipientsWChats.recipientUUID);
	            }

	            qbRec2ContCount.where().in("recipientUUID", chatRecipientUUIDsList);
	            // Streams the count rows instead of loading them into a list; the iterator holds a
	            // database cursor and is closed after the last row.
	            CloseableIterator<Recipient2ContactCountView> iterator = qbRec2ContCount.iterator();
				while (iterator.hasNext()){
					Recipient2ContactCountView recipient2ContactCountView = iterator.next();
					// If two rows share a recipientUUID, the one read last wins.
					recipient2ContactCountMap.put(recipient2ContactCountView.recipientUUID, recipient2ContactCountView.contactCount);
				}
				iterator.close();

            } catch (SQLException e) {
			    e.printStackTrace();
            }
			// Built whenever the chat list is non-empty, including after a caught SQLException,
			// with whatever was read up to that point.
			result = new ChatSettingsDataModel(recipientsWithChatsView, recipient2ContactCountMap);
		}
		return result;
	}
}
