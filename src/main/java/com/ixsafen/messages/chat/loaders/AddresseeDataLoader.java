/*
 * Loads, off the main thread, the other participants of a set of chats. It queries the
 * recipients-with-chats view for rows whose chatUUID is in the given list and whose recipientUUID
 * differs from the user's own vmail UUID. It then rewrites each phone-type value through
 * PhoneNumberUtils.internationalizePhoneNumber. The result is null when the list is null or empty,
 * or when the query throws.
 */
package com.ixsafen.messages.chat.loaders;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.google.i18n.phonenumbers.Phonenumber;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.ixsafen.database.DatabaseHelper;
import com.ixsafen.database.models.Recipients;
import com.ixsafen.database.models.views.RecipientsWithChatsView;
import com.ixsafen.util.PhoneNumberUtils;
import com.ixsafen.util.PreferencesUtil;

import java.sql.SQLException;
import java.util.List;

public class AddresseeDataLoader extends AsyncTaskLoader<List<RecipientsWithChatsView>> {

	List<String> chatUUIDsList;
	/**
	 * One PhoneNumber instance, created once per loader and passed to every
	 * internationalizePhoneNumber call in the loop below.
	 */
	private Phonenumber.PhoneNumber _phoneNumber;

	public AddresseeDataLoader(Context context, List<String> chatUUIDs) {
		super(context);

		this.chatUUIDsList = chatUUIDs;
		_phoneNumber = new Phonenumber.PhoneNumber();
	}

	@Override
	protected void onStartLoading() {
		// Forces a new query each time the loader starts instead of reusing an earlier result.
		forceLoad();
	}

	@Override
	public List<RecipientsWithChatsView> loadInBackground() {
		List<RecipientsWithChatsView> result = null;
		if (chatUUIDsList != null && chatUUIDsList.size()>0) {
			Dao<RecipientsWithChatsView, String> dao = DatabaseHelper.getInstance().getRecipientsWithChatsView();
			QueryBuilder<RecipientsWithChatsView, String> qb = dao.queryBuilder();
			String[] columns2Fetch = {
					"chatUUID",
					"recipientDataType",
					"recipientDataValue",
					"recipientFirstName",
					"recipientLastName"
			};
			// Only these five columns are requested, so fields for other columns are not filled
			// from this query.
			qb.selectColumns(columns2Fetch);
			try {
				qb.where()
					.in("chatUUID", chatUUIDsList)
					.and()
					.ne("recipientUUID", PreferencesUtil.getSelfVmailUuid());
			    result = qb.query();

	            // Rows are changed in place, so the returned list already holds the rewritten
	            // phone values.
	            for (RecipientsWithChatsView recipientsWChats : result) {

	            	if (recipientsWChats.recipientDataType == Recipients.RecipientDataTypes.PhoneType) {
	            		recipientsWChats.recipientDataValue = PhoneNumberUtils.internationalizePhoneNumber(recipientsWChats.recipientDataValue, _phoneNumber);
		            }
	            }
            } catch (SQLException e) {
			    e.printStackTrace();
            }
		}
		return result;
	}
}
