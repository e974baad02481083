/*
 * Sets up a content provider that serves the entity classes in CLASSES under the com.ixsafen
 * authority, and publishes one content Uri per path. onCreate passes the DatabaseHelper singleton,
 * then the authority, then the class list to AbstractContentProvider. Each public Uri is built by
 * getContentUri from AUTHORITY and a path.
 */
package com.ixsafen.database.contentProvider;

import android.net.Uri;

import com.ixsafen.database.DatabaseHelper;
import com.ixsafen.database.models.Attachments;
import com.ixsafen.database.models.Chats;
import com.ixsafen.database.models.Contacts;
import com.ixsafen.database.models.Messages;
import com.ixsafen.database.models.Recipients;
import com.ixsafen.database.models.views.ChatsView;
import com.ixsafen.database.models.views.ContactsRecipientsView;
import com.ixsafen.database.models.views.MessagesView;

/**
 * Content provider that exposes the listed entity classes under the com.ixsafen authority.
 */
public class VmailContentProvider extends AbstractContentProvider
{
    public static final String AUTHORITY = "com.ixsafen";

    /**
     * These static fields can call getContentUri during class initialization because AUTHORITY is
     * a compile-time constant, so it already has its value.
     */
    public static final Uri MESSAGES_VIEW_URI = getContentUri( "messagesView" );
    public static final Uri MESSAGES_URI = getContentUri( "messages" );
    public static final Uri CHATS_VIEW_URI = getContentUri( "chatsView" );
    public static final Uri CHATS_URI = getContentUri( "chats" );
    public static final Uri CONTACT_RECIPIENTS_VIEW = getContentUri( "contactsRecipientsView" );
    public static final Uri RECIPIENTS_URI = getContentUri( "recipients" );
    public static final Uri CONTACTS_URI = getContentUri( "contacts" );
    public static final Uri ATTACHMENTS_URI = getContentUri( "attachments" );


    public static final Uri CHAT_CREATED = getContentUri( "chat_created" );

    private static final Class[] CLASSES = {
        Messages.class,
        MessagesView.class,
        ContactsRecipientsView.class,
        Chats.class,
        ChatsView.class,
        Recipients.class,
        Contacts.class,
        Attachments.class
    };

    /**
     * Setup runs in this order: helper first, then authority, then initialize with the class list.
     */
    @Override
    public boolean onCreate()
    {
        super.setHelper( DatabaseHelper.getInstance( getContext() ) );
        super.setAuthority( AUTHORITY );
        super.initialize( CLASSES );
        // Returning true tells Android the provider loaded.
        return true;
    }

    public static Uri getContentUri( String uriPath )
    {
        return Uri.parse( "content://" + AUTHORITY + "/" + uriPath );
    }

}
