/*
 * Implements the chats DAO on ORMLite's BaseDaoImpl, keyed by the chat UUID string. Each
 * overridden method catches the database exception, passes it to
 * GlobalExceptionHandler.handleSaveToDatabaseException, and returns what it has so far or a
 * default such as null, 0, false or an empty map. Two methods reach other tables through the
 * DatabaseHelper singleton. deleteEmptyParentChats reads the chat-to-parent links.
 * updatePreviewData reads a chat's newest undeleted message, writes it into the chat row, and then
 * has ChatsCollapser update the parent chats' metadata.
 */
package com.ixsafen.database.dao.impl;

import android.text.TextUtils;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.dao.CloseableIterator;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;
import com.ixsafen.database.DatabaseHelper;
import com.ixsafen.database.dao.ChatsDao;
import com.ixsafen.database.dao.ChatsToParentChatsDao;
import com.ixsafen.database.dao.MessagesDao;
import com.ixsafen.database.models.Chats;
import com.ixsafen.database.models.ChatsToParentChats;
import com.ixsafen.database.models.CommonEnums;
import com.ixsafen.database.models.Messages;
import com.ixsafen.helpers.ChatsCollapser;
import com.ixsafen.helpers.GlobalExceptionHandler;
import com.ixsafen.util.Logger;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Callable;

public class ChatsDaoImpl extends BaseDaoImpl<Chats, String> implements ChatsDao
{

    /**
     * Unlike the other methods, the constructor lets SQLException reach its caller.
     */
    public ChatsDaoImpl( ConnectionSource connectionSource ) throws SQLException
    {
        super( connectionSource, Chats.class );
    }

    @Override
    public Chats getChatByUUID( String uuid )
    {
        Chats chat = null;
        // Null or empty UUIDs return null without running a query.
        if ( TextUtils.isEmpty( uuid ) )
        {
            return chat;
        }

        try
        {
            // queryForId gives null when no row matches, so null covers not found, empty input and
            // a failed query.
            chat = queryForId( uuid );
        }
        catch ( SQLException e )
        {
            GlobalExceptionHandler.getInstance().handleSaveToDatabaseException( e );
        }
        return chat;
    }

    @Override
    public Chats insert( String uuid, String name, Chats.ChatTypes chatType, CommonEnums.SyncStates syncState )
    {
        // The chat is returned whether or not create stored it; a failure only reaches the
        // handler.
        Chats chat = new Chats( uuid, name, chatType, syncState );
        try
        {
            create( chat );
        }
        catch ( SQLException e )
        {
            GlobalExceptionHandler.getInstance().handleSaveToDatabaseException( e );
        }
        return chat;
    }

    @Override
    public Map<String, Chats> getParentChatsMapByUUID( String[] chatUUIDs2Include )
    {
        // Filled while iterating, so after an error the caller gets the entries added before it.
        final Map<String, Chats> result = new HashMap<String, Chats>();

        final QueryBuilder<Chats, String> qb = queryBuilder();

        try
        {
            Where<Chats, String> where = qb.where().eq( "type", Chats.ChatTypes.Parent );

            // A null array skips the UUID filter, so every parent chat is returned. The Object[]
            // cast passes the strings as the varargs values.
            if ( chatUUIDs2Include != null )
            {
                where.and().in( "uuid", (Object[]) chatUUIDs2Include );
            }
            CloseableIterator<Chats> iterator = qb.iterator();
            while ( iterator.hasNext() )
            {
                Chats chat = iterator.next();
                // chat.uuid is the id column (queryForId and idExists use it), so each row gets
                // its own key.
                result.put( chat.uuid, chat );
            }
        }
        catch ( Exception e )
        {
            // This catch takes any Exception, not only SQLException, so a failure mid-iteration
            // also lands here with a partial map.
            GlobalExceptionHandler.getInstance().handleSaveToDatabaseException( e );
        }

        return result;
    }

    @Override
    public int deleteEmptyParentChats()
    {
        int rowsChanged = 0;

        final ChatsToParentChatsDao daoChat2Parent = DatabaseHelper.getInstance().getChatsToParentChatsDao();
        QueryBuilder<ChatsToParentChats, Long> qbChat2Parent = daoChat2Parent.queryBuilder();

        // Only the parentChat column is loaded, because the loop reads nothing but the parent's
        // uuid.
        qbChat2Parent.selectColumns( "parentChat" );

        try
        {
            List<ChatsToParentChats> currentRelations = qbChat2Parent.query();
            // A parent linked to several children appears more than once; duplicates do not change
            // the NOT IN result.
            List<String> notEmptyParentUUIDs = new ArrayList<String>();
            for ( ChatsToParentChats relation : currentRelations )
            {
                notEmptyParentUUIDs.add( relation.parentChat.uuid );
            }

            DeleteBuilder<Chats, String> db = deleteBuilder();
            // Deletes parent-type chats that no link row points to. Example: parents A, B and C
            // with links only to A and C give NOT IN (A, C), so only B is deleted.
            db.where().eq( "type", Chats.ChatTypes.Parent ).and().notIn( "uuid", notEmptyParentUUIDs );
            rowsChanged = db.delete();

            if ( rowsChanged > 0 )
            {
                // Logs only when at least one row was deleted.
                Logger.i( "Deleted " + String.valueOf( rowsChanged ) + " empty parent chats" );
            }
        }
        catch ( SQLException e )
        {
            GlobalExceptionHandler.getInstance().handleSaveToDatabaseException( e );
        }

        return rowsChanged;
    }

    @Override
    public int updateChatName( String chatUUID, String newValue )
    {
        int rowsChanged = 0;
        UpdateBuilder<Chats, String> ub = updateBuilder();
        try
        {
            Where<Chats, String> where = ub.where();
            where.idEq( chatUUID );

            // Only the name column of the row with this id changes; an unknown chatUUID updates 0
            // rows.
            ub.updateColumnValue( "name", newValue );
            rowsChanged = ub.update();
        }
        catch ( SQLException e )
        {
            GlobalExceptionHandler.getInstance().handleSaveToDatabaseException( e );
        }
        return rowsChanged;
    }

    @Override
    public int updatePreviewData( final Chats chat )
    {
        // The message query builder is created outside the batch and used by the callable through
        // the final variable.
        final MessagesDao daoMessages = DatabaseHelper.getInstance().getMessagesDao();
        final QueryBuilder<Messages, UUID> qbMessages = daoMessages.queryBuilder();
        final String[] columns2Fetch = new String[] {
            "dateSent", "text", "messageType"
        };

        int result = 0;

        try
        {
            // callBatchTasks runs the message lookup, the chat update and the parent refresh as
            // one batch. Its return value is the chat row count from the callable.
            result = callBatchTasks( new Callable<Integer>()
            {

                @Override
                public Integer call() throws Exception
                {
                    int rowsChanged = 0;
                    // Selects the newest message in this chat that is not flagged deleted: sorted
                    // by dateSent descending (false means descending) and capped at
                    // FETCH_LIMIT_ONE rows.
                    qbMessages.where().ne( "isDeleted", true ).and().eq( "chatUUID", chat.uuid );
                    qbMessages.selectColumns( columns2Fetch ).orderBy( "dateSent", false )
                        .limit( DatabaseHelper.FETCH_LIMIT_ONE );

                    List<Messages> messagesList = qbMessages.query();
                    // A chat with no undeleted messages keeps its old preview and date, returns 0,
                    // and skips the parent refresh.
                    if ( messagesList.size() == 0 )
                    {
                        return rowsChanged;
                    }

                    Messages lastMessage = messagesList.get( 0 );

                    // Only Text copies the message body into the preview; the other listed types
                    // get a fixed label. A type with no case leaves the previous preview as it
                    // was.
                    switch ( lastMessage.type )
                    {
                    case Image:
                        chat.lastMessagePreview = "Image";
                        break;
                    case Audio:
                        chat.lastMessagePreview = "Audio";
                        break;
                    case Location:
                        chat.lastMessagePreview = "Location";
                        break;
                    case Text:
                        chat.lastMessagePreview = lastMessage.text;
                        break;
                    case System:
                        chat.lastMessagePreview = "System message";
                        break;
                    }
                    // The date is copied for every message type, including types the switch has no
                    // case for.
                    chat.lastMessageDate = lastMessage.dateSent;

                    // update(T) writes every column of the entity, so any other in-memory changes
                    // to chat are stored as well.
                    rowsChanged = update( chat );

                    // Collects the uuid of each parent linked through chat.parentChats and passes
                    // the list to ChatsCollapser within the same batch.
                    List<String> parentChatUUIDs = new ArrayList<String>();
                    for ( ChatsToParentChats parentChat : chat.parentChats )
                    {
                        parentChatUUIDs.add( parentChat.parentChat.uuid );
                    }
                    ChatsCollapser.updateParentChatsMetadata( parentChatUUIDs );

                    // Returns only the child chat's row count, not rows changed in parent chats.
                    return rowsChanged;
                }
            } );
        }
        catch ( SQLException e )
        {
            // result stays 0 when the batch fails.
            GlobalExceptionHandler.getInstance().handleSaveToDatabaseException( e );
        }

        return result;
    }

    @Override
    public boolean exists( String chatUUID )
    {
        boolean idExists = false;
        try
        {
            // If the check fails, the result stays false, so false can also mean the lookup
            // failed.
            idExists = idExists( chatUUID );
        }
        catch ( SQLException e )
        {
            GlobalExceptionHandler.getInstance().handleSaveToDatabaseException( e );
        }
        return idExists;
    }

    @Override
    public int updatePreviewData( String chatUUID )
    {
        int result = 0;
        try
        {
            // Loads the stored row first so the entity overload writes back the chat's current
            // fields plus the new preview.
            result = updatePreviewData( queryForId( chatUUID ) );
        }
        catch ( SQLException e )
        {
            GlobalExceptionHandler.getInstance().handleSaveToDatabaseException( e );
        }

        return result;
    }

    @Override
    public int updateChats( List<Chats> chatsList )
    {
        int rowsChanged = 0;
        try
        {
            // Rows are updated one at a time with no enclosing batch. If one throws, earlier rows
            // stay written and the returned count covers only those.
            for ( Chats chat : chatsList )
            {
                rowsChanged += update( chat );
            }
        }
        catch ( SQLException e )
        {
            GlobalExceptionHandler.getInstance().handleSaveToDatabaseException( e );
        }
        return rowsChanged;
    }

    @Override
    public Map<String, Chats> getChatsMapByUUIDs( List<String> uuidsList )
    {
        final Map<String, Chats> result = new HashMap<String, Chats>();

        final QueryBuilder<Chats, String> qb = queryBuilder();

        try
        {
            // UUIDs with no matching row are simply absent from the map.
            qb.where().in( "uuid", uuidsList );
            CloseableIterator<Chats> iterator = qb.iterator();
            while ( iterator.hasNext() )
            {
                final Chats chat = iterator.next();
                result.put( chat.uuid, chat );
            }
        }
        catch ( SQLException e )
        {
            GlobalExceptionHandler.getInstance().handleSaveToDatabaseException( e );
        }
        return result;
    }

    @Override
    public Dao.CreateOrUpdateStatus createOrUpdateRemoteChat( Chats dstChat )
    {
        Dao.CreateOrUpdateStatus status;

        try
        {
            // An existing chat is updated only in the listed columns instead of being replaced, so
            // columns not listed keep their local values.
            if ( idExists( dstChat.uuid ) )
            {
                // The name and preview go in as bound SelectArg arguments instead of literals in
                // the SQL; the other values are used directly.
                final SelectArg chatNameArg = new SelectArg( dstChat.name );
                final SelectArg chatPreviewArg = new SelectArg( dstChat.lastMessagePreview );
                final UpdateBuilder<Chats, String> updateBuilder = updateBuilder();
                updateBuilder.updateColumnValue( "name", chatNameArg );
                updateBuilder.updateColumnValue( "unreadCount", dstChat.unreadCount );
                updateBuilder.updateColumnValue( "lastMessageDate", dstChat.lastMessageDate );
                updateBuilder.updateColumnValue( "lastMessagePreview", chatPreviewArg );
                updateBuilder.updateColumnValue( "syncState", dstChat.syncState );
                updateBuilder.where().idEq( dstChat.uuid );
                // The status flags mean created=false and updated=true, with the rows the update
                // changed.
                status = new Dao.CreateOrUpdateStatus( false, true, updateBuilder.update() );
            }
            else
            {
                // A new id inserts the whole dstChat entity, and the status reports created=true
                // with the insert's row count.
                status = new Dao.CreateOrUpdateStatus( true, false, create( dstChat ) );
            }
        }
        catch ( SQLException e )
        {
            GlobalExceptionHandler.getInstance().handleSaveToDatabaseException( e );
            // On failure both flags are false and the count is 0.
            status = new Dao.CreateOrUpdateStatus( false, false, 0 );
        }

        return status;
    }

    @Override
    public int refreshData( Chats parentChat )
    {
        int result = 0;
        try
        {
            // A null chat skips the refresh and returns 0.
            if ( parentChat != null )
            {
                // refresh reloads the entity's fields from its row in place and returns ORMLite's
                // row count.
                result = refresh( parentChat );
            }
        }
        catch ( SQLException e )
        {
            GlobalExceptionHandler.getInstance().handleSaveToDatabaseException( e );
        }
        return result;
    }

}
