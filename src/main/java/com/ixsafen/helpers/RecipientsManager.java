/*
 * Static helpers for recipient records. They build recipient ids from a data type and a salted
 * hash, store and delete avatar files inside the avatar directory, batch-update the blocked flag,
 * pick a chat's current recipient, read and write the own account's avatar, and find contacts
 * linked to a recipient. Database work goes through the DAOs of the DatabaseHelper singleton. Most
 * SQL failures go to GlobalExceptionHandler, and the method then returns its default of null or 0.
 * Every avatar file path is resolved through getAvatarFile before it is written or deleted.
 */
package com.ixsafen.helpers;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.ixsafen.account.AccountUtils;
import com.ixsafen.constants.GeneralConstants;
import com.ixsafen.database.DatabaseHelper;
import com.ixsafen.database.dao.ChatsRecipientsDao;
import com.ixsafen.database.dao.ContactsDao;
import com.ixsafen.database.dao.ContactsToRecipientsDao;
import com.ixsafen.database.dao.RecipientsDao;
import com.ixsafen.database.models.ChatsRecipients;
import com.ixsafen.database.models.Contacts;
import com.ixsafen.database.models.ContactsRecipients;
import com.ixsafen.database.models.Recipients;
import com.ixsafen.database.models.views.RecipientsWithChatsView;
import com.ixsafen.util.IOUtils;
import com.ixsafen.util.Logger;
import com.ixsafen.util.StorageUtils;
import com.ixsafen.util.security.SimpleCrypto;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

public class RecipientsManager {

	/**
	 * The raw recipient string does not appear in the id: the type's value comes first, then a
	 * hyphen, then saltedSHA256 of the string.
	 */
	public static String createRecipientUUID(Recipients.RecipientDataTypes recipientDataType, String recipient){
		return recipientDataType.value + "-" +  SimpleCrypto.saltedSHA256(recipient);
	}

	/**
	 * Mutates and returns the same instance, copying name and timestamp from the received avatar
	 * node. Without a node, the recipient comes back unchanged.
	 */
	public static Recipients fillAvatarData(final Recipients recipient){
		if(recipient.avatarNode != null){
			recipient.avatar = recipient.avatarNode.name;
			recipient.avatarTimestamp = recipient.avatarNode.timestamp;
		}
		return recipient;
	}

	/**
	 * True only when a non-empty avatar name resolves inside the avatar directory and
	 * IOUtils.deleteFile reports success. The recipient's avatar fields are left as they are.
	 */
	public static boolean removeRecipientAvatar(Recipients recipients) {
		boolean done = false;
		if(!TextUtils.isEmpty(recipients.avatar)){
			File file = getAvatarFile(recipients.avatar);
			if (file != null) {
				done = IOUtils.deleteFile(file);
			}
		}
		return done;
	}

	/**
	 * Both the base and the joined path are canonicalized, which resolves ".." and links. The
	 * result must start with the base plus a separator. For example, base "/data/av/" with name
	 * "../x" becomes "/data/x", fails the prefix test and yields null.
	 */
	private static File getAvatarFile(String name) {
		String base = StorageUtils.getInstance().getAvatarPath();
		File file = new File(base + name);
		try {
			String basePath = new File(base).getCanonicalPath();
			// Without the trailing separator, a file in a sibling folder such as "/data/av2/x"
			// would pass the prefix check against "/data/av".
			if (!basePath.endsWith(File.separator)) {
				basePath += File.separator;
			}
			if (file.getCanonicalPath().startsWith(basePath)) {
				return file;
			}
		} catch (IOException e) {
			// A path that can't be resolved is logged and treated like an escaping one, by
			// returning null.
			Logger.e("Failed to resolve avatar path", "Avatar name " + name);
		}
		return null;
	}

	/**
	 * Returns false when there is no node or payload, when the name resolves outside the avatar
	 * directory, or when writeBytesToFile returns null. Otherwise the Base64 payload is written
	 * under the node's name.
	 */
	public static boolean saveRecipientAvatar(final Recipients recipient){
		boolean done = false;

		if(recipient.avatarNode != null && recipient.avatarNode.data != null){
			byte[] buffer = Base64.decode(recipient.avatarNode.data, Base64.DEFAULT);
			File file = getAvatarFile(recipient.avatarNode.name);
			if (file == null || IOUtils.writeBytesToFile(buffer, file) == null) {
				Logger.e("Failed to save recipient avatar",
						"Recipient UUID " + recipient.uuid
								+ "Avatar name " + recipient.avatarNode.name);
			} else {
				// The file URI is evicted from Universal Image Loader's memory cache, so views
				// reload the new bytes instead of a cached bitmap of the old file.
				String uri = Uri.fromFile(file).toString();
				MemoryCacheUtils.removeFromCache(uri, ImageLoader.getInstance().getMemoryCache());
				done = true;
			}
		}
		return done;
	}
	
	/**
	 * A map value of 1 or more blocks and anything lower unblocks, so {"a":1,"b":0} blocks a and
	 * unblocks b. All updates run in one callBatchTasks call, and contact states are recomputed
	 * inside it when any row changed. If anything throws, including a null map value at unboxing,
	 * the stack trace is printed, 0 is returned and no change notification is sent.
	 */
	public static int blockUnblockRecipients(final Map<String, Integer> recipients2Action) {
		final RecipientsDao daoRecipients = DatabaseHelper.getInstance().getRecipientsDao();
		final UpdateBuilder<Recipients, String> ub = daoRecipients.updateBuilder();
		int dataChange = 0;
		try {
			dataChange = daoRecipients.callBatchTasks(new Callable<Integer>() {
				public Integer call() throws Exception {
					int rowsChanged = 0;
					for (String recipientUUID:recipients2Action.keySet()) {
						boolean blocked = recipients2Action.get(recipientUUID) >= 1;
						ub.updateColumnValue("isBlocked", blocked);
						ub.where().idEq(recipientUUID);
						rowsChanged += ub.update();
						// The one UpdateBuilder is reused for every key. Without reset, the next
						// key's idEq would be added to the previous where clause and column value.
						ub.reset();
					}
					if (rowsChanged>0) {
						ContactsMapper.updateAllContactsStates();
					}
					return rowsChanged;
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (dataChange > 0) {
			ChangesNotifier.notifyRecipientsChange();
		}
		return dataChange;
	}
	
	/**
	 * If the recipient is not in the chat, nothing is written. Otherwise its row is taken out of
	 * the map so the loop clears isCurrent only on the others. It is then put back under its
	 * recipient's uuid, and all rows are saved in one update call.
	 */
	public static void setRecipientAsCurrentForChat(String chatUUID, String recipientUUID) {
		ChatsRecipientsDao crDao = DatabaseHelper.getInstance().getChatsRecipientsDao();
		Map<String, ChatsRecipients> crMap = crDao.getChatsRecipientsForChatUUIDByRecipientUUID(chatUUID);
		ChatsRecipients futureCurrentRecipientR = crMap.remove(recipientUUID);
		if (futureCurrentRecipientR != null) {
			futureCurrentRecipientR.isCurrent = true;
			Iterator<ChatsRecipients> iterator = crMap.values().iterator();
			while(iterator.hasNext()) {
				iterator.next().isCurrent = false;
			}
			crMap.put(futureCurrentRecipientR.recipient.uuid, futureCurrentRecipientR);
			crDao.update(crMap.values());
		}
	}
	
	/**
	 * Does not read isCurrent. Only recipientUUID and recipientDataType are loaded for the chat's
	 * rows, so other fields stay unset. The rows are sorted with ComparatorByType and the first
	 * one's uuid is returned, or null when there are no rows or the query fails.
	 */
	public static String getCurrentRecipientUUIDByType(String chatUUID){
		Dao<RecipientsWithChatsView, String> dao = DatabaseHelper.getInstance().getRecipientsWithChatsView();
		QueryBuilder<RecipientsWithChatsView, String> qb = dao.queryBuilder();
		String recipientUUID = null;
		List<RecipientsWithChatsView> recipientWithChat;
		Comparator<RecipientsWithChatsView> comparatorByType =  new RecipientsWithChatsView.ComparatorByType();
		String[] columns2Fetch = new String[] {"recipientUUID", "recipientDataType"};
		qb.selectColumns(columns2Fetch);
		try {
			qb.where().eq("chatUUID", chatUUID);
			recipientWithChat = qb.query();
			if (recipientWithChat.size() > 0) {
				Collections.sort(recipientWithChat, comparatorByType);
				recipientUUID = recipientWithChat.get(0).recipientUUID;
			}
		} catch (SQLException e) {
			GlobalExceptionHandler.getInstance().handleSaveToDatabaseException(e);
		}
		return recipientUUID;
	}
	
	/**
	 * The first row with isCurrent set wins. With none set, the list's first row is used, and an
	 * empty list gives null.
	 */
	public static RecipientsWithChatsView getCurrentRecipientFromList(List<RecipientsWithChatsView> list){
		RecipientsWithChatsView currentRecipient = null;
		for (RecipientsWithChatsView recipientWithChat: list) {
			if (recipientWithChat.isCurrent) {
				currentRecipient = recipientWithChat;
				break;
			}
		}
		if (currentRecipient == null) {
			if (list.size() > 0) {
				currentRecipient = list.get(0);
			}
		}
		return currentRecipient;
	}

	/**
	 * Reads the avatar column of at most one row whose uuid is among the account's own uuids. No
	 * ordering is set, so with several own rows the database decides which avatar comes back.
	 * Returns null when there is no row or on error.
	 */
	public static String getMyAvatar() {
		RecipientsDao recipientsDao = DatabaseHelper.getInstance().getRecipientsDao();
		QueryBuilder<Recipients, String> qb = recipientsDao.queryBuilder();
		qb.selectColumns("avatar");
		String avatar = null;
		try {
			qb.where().in("uuid", AccountUtils.getSelfUUIDs());
			qb.limit(1L);
			List<Recipients> recipientsList = qb.query();
			if(recipientsList.size() > 0){
				avatar = recipientsList.get(0).avatar;
			}
		} catch (SQLException e) {
			GlobalExceptionHandler.getInstance().handleSaveToDatabaseException(e);
		}
		return avatar;
	}

	/**
	 * Writes to every own-uuid row. A null name is stored as an empty string, not NULL. Returns
	 * the number of rows changed, or 0 on error.
	 */
	public static int updateAvatar(String newAvatarName) {
		RecipientsDao recipientsDao = DatabaseHelper.getInstance().getRecipientsDao();
		UpdateBuilder<Recipients, String> qb = recipientsDao.updateBuilder();
		int rowsUpdated = 0;
		try {
			qb.where().in("uuid", AccountUtils.getSelfUUIDs());
			qb.updateColumnValue("avatar", newAvatarName != null ? newAvatarName : "");
			rowsUpdated = qb.update();
		} catch (SQLException e) {
			GlobalExceptionHandler.getInstance().handleSaveToDatabaseException(e);
		}
		return rowsUpdated;
	}
	
	/**
	 * Null and UnknownType both map to UNKNOWN, and PhoneType maps to SMS. The default branch
	 * sends any other enum constant to UNKNOWN too.
	 */
	public static GeneralConstants.SendingMode convertRecipientTypeToSendingMode(Recipients.RecipientDataTypes recipientType) {
		GeneralConstants.SendingMode mode;
		if (recipientType == null) {
			mode = GeneralConstants.SendingMode.UNKNOWN;
		} else {
			switch (recipientType) {
				case UnknownType:
					mode = GeneralConstants.SendingMode.UNKNOWN;
					break;
				case EmailType:
					mode = GeneralConstants.SendingMode.EMAIL;
					break;
				case PhoneType:
					mode = GeneralConstants.SendingMode.SMS;
					break;
				case VmailType:
					mode = GeneralConstants.SendingMode.VMAIL;
					break;
				default:
					mode = GeneralConstants.SendingMode.UNKNOWN;
					break;
			}
		}
		return mode;
	}

	/**
	 * Returns the chat's view rows whose recipient is not one of the account's own uuids. On a
	 * query failure it returns null rather than an empty list.
	 */
	public static List<RecipientsWithChatsView> getOtherThanMeRecipient4ChatUUID(
			String chatUUID) {
		Dao<RecipientsWithChatsView, String> rWcDao = DatabaseHelper.getInstance().getRecipientsWithChatsView(); 
		QueryBuilder<RecipientsWithChatsView, String> qb = rWcDao.queryBuilder();
		List<RecipientsWithChatsView> list = null;
		try {
			qb.where().eq("chatUUID", chatUUID)
			.and()
			.notIn("recipientUUID", AccountUtils.getSelfUUIDs());
			list = qb.query();
		} catch (SQLException e) {
			GlobalExceptionHandler.getInstance().handleSaveToDatabaseException(e);
		}
		return list;
	}
	
	/**
	 * The link table is filtered by its recipient column and joined to Contacts, so only contacts
	 * tied to that recipient are returned. An empty id or an SQL error (printed) gives null, while
	 * no matches gives an empty list.
	 */
	public static List<Contacts> getLinkedContacts(String recipientUUID) {
		List<Contacts> linkedContacts = null;
		if (!TextUtils.isEmpty(recipientUUID)) {
			DatabaseHelper dbHelper = DatabaseHelper.getInstance();
			ContactsDao contactsDao = dbHelper.getContactsDao();
			ContactsToRecipientsDao contactsRecipientsDao = dbHelper.getContactsToRecipientsDao();
			QueryBuilder<Contacts, Long> contactsQb = contactsDao.queryBuilder();
			QueryBuilder<ContactsRecipients, Long> contactsRecipientsQb = contactsRecipientsDao.queryBuilder();
			try {
				contactsRecipientsQb.where().eq("recipient", recipientUUID);
				contactsQb.join(contactsRecipientsQb);
				linkedContacts = contactsQb.query();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return linkedContacts;
	}
}
