/*
 * Manages the app's single SQLite database through ORMLite: the first open creates the entity
 * tables and then the raw-SQL views, and any version change drops and rebuilds all of them,
 * discarding stored rows and resetting related preferences. Callers get the shared helper from
 * getInstance and then fetch DAOs from getters that build each one on first use and cache it in a
 * field. Table metadata (names, column lists) comes from ORMLite table configs, also built on
 * first use and cached per model class. executeWithErrorHandling wraps database work so failures
 * go to the global exception handler instead of propagating.
 */
package com.ixsafen.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.AndroidRuntimeException;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.db.SqliteAndroidDatabaseType;
import com.j256.ormlite.field.FieldType;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;
import com.j256.ormlite.table.TableUtils;
import com.ixsafen.VmailApplication;
import com.ixsafen.database.dao.AttachmentsDao;
import com.ixsafen.database.dao.ChatsDao;
import com.ixsafen.database.dao.ChatsRecipientsDao;
import com.ixsafen.database.dao.ChatsToParentChatsDao;
import com.ixsafen.database.dao.ContactsDao;
import com.ixsafen.database.dao.ContactsToRecipientsDao;
import com.ixsafen.database.dao.MessagesDao;
import com.ixsafen.database.dao.RecipientsDao;
import com.ixsafen.database.models.Attachments;
import com.ixsafen.database.models.Chats;
import com.ixsafen.database.models.ChatsRecipients;
import com.ixsafen.database.models.ChatsToParentChats;
import com.ixsafen.database.models.Contacts;
import com.ixsafen.database.models.ContactsRecipients;
import com.ixsafen.database.models.Data;
import com.ixsafen.database.models.Messages;
import com.ixsafen.database.models.Recipients;
import com.ixsafen.database.models.dummy_tables.ParentChat2LastRecipientDummy;
import com.ixsafen.database.models.views.ChatsContactsView;
import com.ixsafen.database.models.views.ChatsUnreadCountsView;
import com.ixsafen.database.models.views.ChatsView;
import com.ixsafen.database.models.views.ContactsRecipientsView;
import com.ixsafen.database.models.views.GroupChatsWithPersonNameView;
import com.ixsafen.database.models.views.MessagesView;
import com.ixsafen.database.models.views.ParentChatRelationsView;
import com.ixsafen.database.models.views.ParentChatsWithChildrenView;
import com.ixsafen.database.models.views.Recipient2ContactCountView;
import com.ixsafen.database.models.views.RecipientsWithChatsView;
import com.ixsafen.helpers.GlobalExceptionHandler;
import com.ixsafen.util.PreferencesUtil;
import com.ixsafen.util.StorageUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

	public final static String DATABASE_NAME = "vmail.db";
	/**
	 * Passed to the open helper; raising it makes onUpgrade run on existing installs, which wipes
	 * every table below rather than migrating it.
	 */
	private static final int DATABASE_VERSION = 258;

	/**
	 * Thresholds for one-time file-system steps. onUpgrade compares them with oldVersion:
	 * upgrading from 238 runs both steps, from 239 only the rename, from 240 or later neither.
	 */
	private static final int START_POINT_VERSION_TO_RENAME_IMAGES = 240;
	private static final int START_POINT_VERSION_TO_DELETE_NO_MEDIA = 239;

	private static DatabaseHelper mInstance;

	public static final Long FETCH_LIMIT_ONE = 1L;
	
	/**
	 * Lazy singleton, synchronized so two threads calling this concurrently on first use share
	 * one helper. After the first call the context argument is ignored.
	 */
	public static synchronized DatabaseHelper getInstance(Context context) {
		
		if (mInstance == null)
			mInstance = new DatabaseHelper(context);
		
		return mInstance;
	}

    /**
     * Shares the class lock and mInstance with the overload above, so both return the same helper;
     * on first use it takes the application context from VmailApplication.
     */
    public static synchronized DatabaseHelper getInstance() {
        if (mInstance == null)
            mInstance = new DatabaseHelper(VmailApplication.getAppContext());

        return mInstance;
    }

	/**
	 * Filled lazily by getTableConfig and never evicted. It is an unsynchronized HashMap, and a
	 * class whose config could not be built is stored with a null value.
	 */
	private final HashMap<Class<? extends Data>, DatabaseTableConfig<? extends Data>> tableConfigs =
		new HashMap<Class<? extends Data>, DatabaseTableConfig<? extends Data>>();

	/**
	 * Each DAO field stays null until its getter first runs; close() does not reset them.
	 */
	private ContactsDao _contactsDao;
	private RecipientsDao _recipientsDao;
	private ContactsToRecipientsDao _contactsToRecipientsDao;
	private Dao<ContactsRecipientsView, Long> _contactsRecipientsViewDao;
	private Dao<ParentChatRelationsView, Long> _parentChatRelationsViewDao;
	private Dao<ChatsContactsView, String> _chatsContactsViewDao;
	private Dao<RecipientsWithChatsView, String> _recipientsWithChatsViewDao;
	private Dao<Recipient2ContactCountView, String> _recipient2ContactCountViewDao;
	private Dao<ChatsUnreadCountsView, String> _chatsUnreadCountsViewDao;
	private Dao<ParentChatsWithChildrenView, String> _parentChatsWithChildrenViewDao;
	private Dao<ChatsView, String> _chatsViewDao;
	private Dao<ParentChat2LastRecipientDummy, String> _parentChat2LastRecipientDummy;
	private Dao<GroupChatsWithPersonNameView, String> _groupChatsWithPersonNameViewDao;

	private Dao<MessagesView, UUID> _messagesViewDao;

	private ChatsDao _chatsDao;
	private ChatsRecipientsDao _chatsRecipientsDao;
	private ChatsToParentChatsDao _chatsToParentChatsDao;
	private MessagesDao _messagesDao;
	private AttachmentsDao _attachmentsDao;

	public DatabaseHelper(Context context) {
		
		// The null cursor factory selects the default cursors; DATABASE_VERSION here is what
		// decides whether onCreate or onUpgrade runs.
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
		try {

			// Tables come first, then the views, which are created from their own SQL scripts
			// rather than by TableUtils.
			TableUtils.createTable(connectionSource, Contacts.class);
			TableUtils.createTable(connectionSource, Recipients.class);
			TableUtils.createTable(connectionSource, ContactsRecipients.class);
			TableUtils.createTable(connectionSource, Chats.class);
			TableUtils.createTable(connectionSource, ChatsRecipients.class);
			TableUtils.createTable(connectionSource, ChatsToParentChats.class);
			TableUtils.createTable(connectionSource, Messages.class);
			TableUtils.createTable(connectionSource, Attachments.class);

			db.execSQL(MessagesView.CREATE_SCRIPT);

			db.execSQL(ContactsRecipientsView.CREATE_SCRIPT);

			db.execSQL(ChatsContactsView.CREATE_SCRIPT);

			db.execSQL(ParentChatRelationsView.CREATE_SCRIPT);

			db.execSQL(RecipientsWithChatsView.CREATE_SCRIPT);

			db.execSQL(ParentChatsWithChildrenView.CREATE_SCRIPT);

			db.execSQL(ChatsUnreadCountsView.CREATE_SCRIPT);

			db.execSQL(ChatsView.CREATE_SCRIPT);

			db.execSQL(GroupChatsWithPersonNameView.CREATE_SCRIPT);

			db.execSQL(Recipient2ContactCountView.CREATE_SCRIPT);

			// Both conditions compare constants (239 and 240 against 258), so on a fresh install
			// both storage steps always run.
			if (START_POINT_VERSION_TO_DELETE_NO_MEDIA <= DATABASE_VERSION)
				StorageUtils.getInstance().deleteNoMediaFromVDirectories();

			if (START_POINT_VERSION_TO_RENAME_IMAGES <= DATABASE_VERSION)
				StorageUtils.getInstance().renameImagesFolder();
			
		} catch (SQLException e) {
			// The overridden signature cannot throw SQLException, so it is rethrown unchecked and
			// the create fails.
			throw new RuntimeException(e);
		}
	}
	

	@Override
	public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) {
		
		try {

			// The schema work below ignores oldVersion: every upgrade, whatever the gap, drops and
			// recreates all eight tables, so local data must be fetched again.
			PreferencesUtil.setJustLoggedIn(true);

			// The true flag makes dropTable ignore errors, so a table missing from an older schema
			// does not abort the upgrade.
			TableUtils.dropTable(connectionSource, Contacts.class, true);
			TableUtils.dropTable(connectionSource, Recipients.class, true);
			TableUtils.dropTable(connectionSource, ContactsRecipients.class, true);
			TableUtils.dropTable(connectionSource, Chats.class, true);
			TableUtils.dropTable(connectionSource, ChatsRecipients.class, true);
			TableUtils.dropTable(connectionSource, Messages.class, true);
			TableUtils.dropTable(connectionSource, Attachments.class, true);
			TableUtils.dropTable(connectionSource, ChatsToParentChats.class, true);

			TableUtils.createTable(connectionSource, Contacts.class);
			TableUtils.createTable(connectionSource, Recipients.class);
			TableUtils.createTable(connectionSource, ContactsRecipients.class);
			TableUtils.createTable(connectionSource, Chats.class);
			TableUtils.createTable(connectionSource, ChatsRecipients.class);
			TableUtils.createTable(connectionSource, Messages.class);
			TableUtils.createTable(connectionSource, Attachments.class);
			TableUtils.createTable(connectionSource, ChatsToParentChats.class);

			// Each view is dropped before it is recreated, so the new definition replaces the old
			// one instead of clashing with it.
			db.execSQL(MessagesView.DROP_SCRIPT);
			db.execSQL(MessagesView.CREATE_SCRIPT);

			db.execSQL(ContactsRecipientsView.DROP_SCRIPT);
			db.execSQL(ContactsRecipientsView.CREATE_SCRIPT);

			db.execSQL(ChatsContactsView.DROP_SCRIPT);
			db.execSQL(ChatsContactsView.CREATE_SCRIPT);

			db.execSQL(ParentChatRelationsView.DROP_SCRIPT);
			db.execSQL(ParentChatRelationsView.CREATE_SCRIPT);

			db.execSQL(RecipientsWithChatsView.DROP_SCRIPT);
			db.execSQL(RecipientsWithChatsView.CREATE_SCRIPT);

			db.execSQL(ParentChatsWithChildrenView.DROP_SCRIPT);
			db.execSQL(ParentChatsWithChildrenView.CREATE_SCRIPT);

			db.execSQL(ChatsUnreadCountsView.DROP_SCRIPT);
			db.execSQL(ChatsUnreadCountsView.CREATE_SCRIPT);

			db.execSQL(ChatsView.DROP_SCRIPT);
			db.execSQL(ChatsView.CREATE_SCRIPT);

			db.execSQL(GroupChatsWithPersonNameView.DROP_SCRIPT);
			db.execSQL(GroupChatsWithPersonNameView.CREATE_SCRIPT);

			db.execSQL(Recipient2ContactCountView.DROP_SCRIPT);
			db.execSQL(Recipient2ContactCountView.CREATE_SCRIPT);

			// Stored sync and registration values go back to zero or empty, matching the tables
			// that were just emptied.
			PreferencesUtil.setLastChatsSyncDateSecs(0L);
			PreferencesUtil.saveAvatarName("");
			PreferencesUtil.setGCMRegId("");
			PreferencesUtil.setGCMRegAttemptTimestamp(0L);
			PreferencesUtil.setIsAppFirstLaunch(true);

			if (oldVersion < START_POINT_VERSION_TO_DELETE_NO_MEDIA)
				StorageUtils.getInstance().deleteNoMediaFromVDirectories();

			if (oldVersion < START_POINT_VERSION_TO_RENAME_IMAGES)
				StorageUtils.getInstance().renameImagesFolder();

		} catch (Exception ex) {
			ex.printStackTrace();
			throw new RuntimeException(ex);
		}
	}

	@Override
	public void onOpen(SQLiteDatabase db) {
		super.onOpen(db);

		if (!db.isReadOnly()) {
			db.execSQL("PRAGMA foreign_keys=ON;");
		}
	}

	@Override
	public void close() {
		super.close();
		// Clears ORMLite's global DAO cache after the connection closes; this helper's own DAO
		// fields and the singleton are left as they are.
		DaoManager.clearCache();
	}

	/**
	 * Same lazy pattern as the getters below: check the field, build the DAO with getDao, cache
	 * it. The check and the assignment are not synchronized, so two threads may both call getDao;
	 * ORMLite's own DAO cache normally returns the same object either way.
	 */
	public ContactsDao getContactsDao() {
		
		if (_contactsDao == null) {
			
			try {
				
				// The cast works only if ORMLite builds a ContactsDao for the Contacts model;
				// otherwise it throws ClassCastException.
				_contactsDao = (ContactsDao)getDao(Contacts.class);
				
			} catch (SQLException e) {
				
				// The checked SQLException is wrapped in an unchecked exception; the field stays
				// null, so the next call tries again.
				throw new AndroidRuntimeException(e);
			}
		}
		
		return _contactsDao;
	}
	
	public RecipientsDao getRecipientsDao() {
		
		if (_recipientsDao == null) {
			
			try {
				
				_recipientsDao = (RecipientsDao)getDao(Recipients.class);
				
			} catch (SQLException e) {
				
				throw new AndroidRuntimeException(e);
			}
		}
		
		return _recipientsDao;
	}
	
	public ContactsToRecipientsDao getContactsToRecipientsDao() {
		
		if (_contactsToRecipientsDao == null) {
			
			try {
				
				// The DAO type and the model class are named differently here:
				// ContactsToRecipientsDao serves the ContactsRecipients model.
				_contactsToRecipientsDao = (ContactsToRecipientsDao)getDao(ContactsRecipients.class);
				
			} catch (SQLException e) {
				
				throw new AndroidRuntimeException(e);
			}
		}
		
		return _contactsToRecipientsDao;
	}
	
	public Dao<ContactsRecipientsView, Long> getContactRecipientViewDao() {
		
		if (_contactsRecipientsViewDao == null) {
			
			try {
				
				// View DAOs use ORMLite's generic Dao with no cast; only the key type (Long here,
				// String or UUID for others) differs.
				_contactsRecipientsViewDao = getDao(ContactsRecipientsView.class);
				
			} catch (SQLException e) {
				
				throw new AndroidRuntimeException(e);
			}
			
		}
		
		return _contactsRecipientsViewDao;
	}

	public Dao<ChatsContactsView, String> getChatsContactsViewDao() {

		if (_chatsContactsViewDao == null) {

			try {

				_chatsContactsViewDao = getDao(ChatsContactsView.class);

			} catch (SQLException e) {

				throw new AndroidRuntimeException(e);
			}

		}

		return _chatsContactsViewDao;
	}

	public Dao<ParentChatRelationsView, Long> getParentChatRelationsViewDao() {

		if (_parentChatRelationsViewDao == null) {

			try {

				_parentChatRelationsViewDao = getDao(ParentChatRelationsView.class);

			} catch (SQLException e) {

				throw new AndroidRuntimeException(e);
			}

		}

		return _parentChatRelationsViewDao;
	}

	public Dao<RecipientsWithChatsView, String> getRecipientsWithChatsView() {

		if (_recipientsWithChatsViewDao == null) {

			try {

				_recipientsWithChatsViewDao = getDao(RecipientsWithChatsView.class);

			} catch (SQLException e) {

				throw new AndroidRuntimeException(e);
			}

		}

		return _recipientsWithChatsViewDao;
	}

	public Dao<Recipient2ContactCountView, String> getRecipient2ContactCountViewDao() {

		if (_recipient2ContactCountViewDao == null) {

			try {

				_recipient2ContactCountViewDao = getDao(Recipient2ContactCountView.class);

			} catch (SQLException e) {

				throw new AndroidRuntimeException(e);
			}

		}

		return _recipient2ContactCountViewDao;
	}

	public Dao<ChatsUnreadCountsView, String> getChatsUnreadCountsViewDao() {

		if (_chatsUnreadCountsViewDao == null) {

			try {

				_chatsUnreadCountsViewDao = getDao(ChatsUnreadCountsView.class);

			} catch (SQLException e) {

				throw new AndroidRuntimeException(e);
			}

		}

		return _chatsUnreadCountsViewDao;
	}

	public Dao<ParentChatsWithChildrenView, String> getParentChatsWithChildrenViewDao() {

		if (_parentChatsWithChildrenViewDao == null) {

			try {

				_parentChatsWithChildrenViewDao = getDao(ParentChatsWithChildrenView.class);

			} catch (SQLException e) {

				throw new AndroidRuntimeException(e);
			}

		}

		return _parentChatsWithChildrenViewDao;
	}

	public Dao<ChatsView, String> getChatsViewDao() {

		if (_chatsViewDao == null) {

			try {

				_chatsViewDao = getDao(ChatsView.class);

			} catch (SQLException e) {

				throw new AndroidRuntimeException(e);
			}

		}

		return _chatsViewDao;
	}

	public Dao<GroupChatsWithPersonNameView, String> getGroupChatsWithPersonNameViewDao() {

		if (_groupChatsWithPersonNameViewDao == null) {

			try {

				_groupChatsWithPersonNameViewDao = getDao(GroupChatsWithPersonNameView.class);

			} catch (SQLException e) {

				throw new AndroidRuntimeException(e);
			}

		}

		return _groupChatsWithPersonNameViewDao;
	}

	public Dao<MessagesView, UUID> getMessagesViewDao() {
		
		if (_messagesViewDao == null) {
			
			try {
				
				_messagesViewDao = getDao(MessagesView.class);

			} catch (SQLException e) {

				throw new AndroidRuntimeException(e);
			}

		}
		
		return _messagesViewDao;
	}

	/**
	 * Despite the method name, this returns the DAO for ParentChat2LastRecipientDummy.
	 */
	public Dao<ParentChat2LastRecipientDummy, String> getParentChat2LastMessageViewDao() {

		if (_parentChat2LastRecipientDummy == null) {

			try {

				_parentChat2LastRecipientDummy = getDao(ParentChat2LastRecipientDummy.class);

			} catch (SQLException e) {

				throw new AndroidRuntimeException(e);
			}

		}

		return _parentChat2LastRecipientDummy;
	}

	public ChatsDao getChatsDao() {
		
		if (_chatsDao == null) {
			
			try {
				
				_chatsDao = (ChatsDao)getDao(Chats.class);
				
			} catch (SQLException e) {
				
				throw new AndroidRuntimeException(e);
			}
		}
		
		return _chatsDao;
	}
	
	public ChatsRecipientsDao getChatsRecipientsDao() {
		
		if (_chatsRecipientsDao == null) {
			
			try {
				
				_chatsRecipientsDao = (ChatsRecipientsDao)getDao(ChatsRecipients.class);
				
			} catch (SQLException e) {
				
				throw new AndroidRuntimeException(e);
			}
		}
		
		return _chatsRecipientsDao;
	}

	public ChatsToParentChatsDao getChatsToParentChatsDao() {
		
		if (_chatsToParentChatsDao == null) {
			
			try {
				
				_chatsToParentChatsDao = (ChatsToParentChatsDao)getDao(ChatsToParentChats.class);
				
			} catch (SQLException e) {
				
				throw new AndroidRuntimeException(e);
			}
		}
		
		return _chatsToParentChatsDao;
	}

	public MessagesDao getMessagesDao() {
		
		if (_messagesDao == null) {
			
			try {
				
				_messagesDao = (MessagesDao)getDao(Messages.class);
				
			} catch (SQLException e) {
				
				throw new AndroidRuntimeException(e);
			}
		}
		
		return _messagesDao;
	}

	public AttachmentsDao getAttachmentsDao() {
		
		if (_attachmentsDao == null) {
			
			try {
				
				_attachmentsDao = (AttachmentsDao)getDao(Attachments.class);
				
			} catch (SQLException e) {
				
				throw new AndroidRuntimeException(e);
			}
		}
		
		return _attachmentsDao;
	}
	
	/**
	 * Runs the action and returns its result. Any Exception goes to the global handler's
	 * save-to-database hook and the method returns null, so a null result may mean failure or a
	 * genuine null from the action.
	 */
	public static <T> T executeWithErrorHandling(Callable<T> action) {
		
		T result = null;
		
		try {
			
			result = action.call();
			
		} catch (Exception e) {
			
			GlobalExceptionHandler.getInstance().handleSaveToDatabaseException(e);
		}
		
		return result;
	}

	/**
	 * Removes all rows from the five chat, message and attachment tables but keeps contact and
	 * recipient rows, only resetting their blocked state.
	 */
	public void clearUserTables() {
		ConnectionSource connectionSource = getConnectionSource();

		try {
            // Attachments and Messages are cleared before ChatsRecipients and Chats. With foreign
            // keys enabled in onOpen, emptying a referenced table first could fail while other
            // rows still point at it.
            TableUtils.clearTable(connectionSource, Attachments.class);
            TableUtils.clearTable(connectionSource, Messages.class);
            TableUtils.clearTable(connectionSource, ChatsRecipients.class);
            TableUtils.clearTable(connectionSource, Chats.class);
            TableUtils.clearTable(connectionSource, ChatsToParentChats.class);

            // The DAO getters wrap their own SQLException as AndroidRuntimeException, which this
            // catch does not handle, so it propagates as is.
            getRecipientsDao().clearBlockedState();
			getContactsDao().clearBlockedState();

		} catch (SQLException ex) {
			ex.printStackTrace();
			throw new RuntimeException(ex);
		}
	}

	/**
	 * @param clazz Type of Data model
	 * @param <T> Any model that extends Data
	 * @return Config of DatabaseTable
	 */
	public <T extends Data> DatabaseTableConfig<T> getTableConfig(Class<T> clazz) {
		// Stays null if fromClass fails, and that null is then cached, so later calls return null
		// without trying again.
		DatabaseTableConfig<T> result = null;

		if (tableConfigs.containsKey(clazz)) {
			result = (DatabaseTableConfig<T>)tableConfigs.get(clazz);
		} else {
			try {
				// Builds the config from the model class's ORMLite annotations using this helper's
				// connection source.
				result = DatabaseTableConfig.fromClass(getConnectionSource(), clazz);
			} catch (SQLException e) {
				e.printStackTrace();
			}

			tableConfigs.put(clazz, result);
		}

		return result;
	}

	/**
	 * @param clazz Type of model
	 * @param <T> Any model, extend Data
	 * @return Name of database-table
	 */
	public <T extends Data> String getTableName(Class<T> clazz) {
		DatabaseTableConfig<? extends Data> cfg = this.getTableConfig(clazz);

		// If getTableConfig returned null, this call throws NullPointerException.
		return cfg.getTableName();
	}

	/**
	 * @param clazz Type of model
	 * @param <T> Any model that extends Data
	 * @return Array of columns
	 */
	public <T extends Data> String[] getColumnNames(Class<T> clazz, boolean foreignOnly) {
		// With foreignOnly false every mapped column is returned; with true only foreign-key
		// fields remain, e.g. a model with id, chat and text where only chat is foreign yields
		// just the chat column.
		List<String> columnNames = new ArrayList<String>();

		try {
			DatabaseTableConfig<? extends Data> cfg = getTableConfig(clazz);
			// A new database type object on each call supplies the SQLite-specific rules that
			// getFieldTypes needs to resolve column names.
			SqliteAndroidDatabaseType dbType = new SqliteAndroidDatabaseType();

			for (FieldType fieldType : cfg.getFieldTypes(dbType)) {
				if (foreignOnly && !fieldType.isForeign())
					continue;

				columnNames.add(fieldType.getColumnName());
			}
		} catch (SQLException e) {
			// On an SQLException the names gathered so far are still returned, so the array may be
			// partial or empty rather than an error.
			e.printStackTrace();
		}

		return columnNames.toArray(new String[columnNames.size()]);
	}
}
