/*
 * List screen for one person: in mode 1 it shows a contact's linked recipients under a header with
 * avatar and name, and in mode 2 the address-book contacts linked to a recipient. loadData
 * restarts the loader for the current mode, and the finished result is bound to the adapter
 * created for that mode in onViewCreated. Tapping a recipient opens or creates its chat and closes
 * the screen; an inner click within a row goes to the parent's OnRecipientSelectedCallback. The
 * menu covers editing and starring the contact in mode 1.
 */
package com.ixsafen.contacts.fragments.personDetails;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.QuickContactBadge;
import android.widget.TextView;

import com.ixsafen.R;
import com.ixsafen.contacts.adapters.LinkedContactsAdapter;
import com.ixsafen.contacts.adapters.LinkedRecipientsAdapter;
import com.ixsafen.contacts.loaders.ContactDetailsDataLoader;
import com.ixsafen.contacts.loaders.LinkedContactsLoader;
import com.ixsafen.contacts.models.ABContact;
import com.ixsafen.contacts.models.ContactWithRecipients;
import com.ixsafen.custom_components.handlers.InnerListClickHandler;
import com.ixsafen.database.DatabaseHelper;
import com.ixsafen.database.models.Chats;
import com.ixsafen.database.models.Contacts;
import com.ixsafen.helpers.AddressBookUtils;
import com.ixsafen.helpers.ChatsManager;
import com.ixsafen.helpers.IntentsHelper;
import com.ixsafen.helpers.RecipientsManager;
import com.ixsafen.messages.chat.activities.ChatViewActivity;
import com.ixsafen.util.FragmentUtils;

import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class PersonDetailsListFragment extends BaseDetailsFragment implements AdapterView.OnItemClickListener, InnerListClickHandler {

  /**
   * Each mode has its own loader id, so each restartLoader call replaces only its own loader and
   * discards the earlier result.
   */
  private static final int RECIPIENT_LIST_LOADER = 1;
  private static final int CONTACTS_LIST_LOADER = 2;
  protected TextView contactName;
  protected View headerView;
  protected QuickContactBadge contactAvatar;
  protected ContactWithRecipients contactData;
  private OnContactSelectedCallback _contactSelectedCallback;
  private OnRecipientSelectedCallback _recipientClickedCallback;
  private LinkedRecipientsAdapter _recipientsListAdapter;
  private LinkedContactsAdapter _linkedContactsAdapter;
  /**
   * Mode 1 loader for the contact by contactId; its result goes to bindData.
   */
  private LoaderManager.LoaderCallbacks<ContactWithRecipients> _recipientLoaderCallbacks = new LoaderManager.LoaderCallbacks<ContactWithRecipients>() {
    @Override public Loader<ContactWithRecipients> onCreateLoader( int id, Bundle args ) {
      return new ContactDetailsDataLoader( getActivity(), contactId );
    }

    @Override public void onLoadFinished( Loader<ContactWithRecipients> loader, ContactWithRecipients data ) {
      bindData( data );
    }

    @Override public void onLoaderReset( Loader<ContactWithRecipients> loader ) {

    }
  };
  /**
   * Mode 2 loader for the contacts linked to recipientUUID; results go straight into the
   * linked-contacts adapter.
   */
  private LoaderManager.LoaderCallbacks<List<ABContact>> _linkedContactsLoaderCallbacks = new LoaderManager.LoaderCallbacks<List<ABContact>>() {
    @Override public Loader<List<ABContact>> onCreateLoader( int id, Bundle args ) {
      return new LinkedContactsLoader( getActivity(), recipientUUID );
    }

    @Override public void onLoadFinished( Loader<List<ABContact>> loader, List<ABContact> data ) {
      _linkedContactsAdapter.swapData( data );
    }

    @Override public void onLoaderReset( Loader<List<ABContact>> loader ) {

    }
  };

  public static PersonDetailsListFragment newInstance( Bundle args ) {
    PersonDetailsListFragment fragment = new PersonDetailsListFragment();
    if ( args != null ) {
      fragment.setArguments( args );
    }

    return fragment;
  }

  @Override public void onAttach( Activity activity ) {
    super.onAttach( activity );

    // Both callbacks are resolved from the parent through FragmentUtils when the fragment is
    // attached, and kept for later clicks.
    _recipientClickedCallback = FragmentUtils.getParent( this, OnRecipientSelectedCallback.class, true );
    _contactSelectedCallback = FragmentUtils.getParent( this, OnContactSelectedCallback.class, true );
  }

  @Override public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
    View view = inflater.inflate( R.layout.person_detail_list_fragment, container, false );

    ListView listView = (ListView) view.findViewById( R.id.listView );
    headerView = inflater.inflate( R.layout.contact_details_list_view_header, listView, false );
    // The header is added with null data and is not selectable, so a tap on it yields a null item
    // that onItemClick ignores, and list positions after it are shifted by one.
    listView.addHeaderView( headerView, null, false );

    return view;
  }

  @Override public void onViewCreated( View view, Bundle savedInstanceState ) {
    ListView listView = (ListView) view.findViewById( R.id.listView );
    listView.setOnItemClickListener( this );
    // Only the adapter for the current mode is created; the other one stays null.
    switch ( currentMode ) {
      case 1:
        _recipientsListAdapter = new LinkedRecipientsAdapter( getActivity(), R.layout.contact_details_recipient_list_item, this );
        listView.setAdapter( _recipientsListAdapter );
        break;
      case 2:
        _linkedContactsAdapter = new LinkedContactsAdapter( getActivity(), R.layout.recipient_details_contact_list_item );
        listView.setAdapter( _linkedContactsAdapter );
        break;
    }

    contactName = (TextView) headerView.findViewById( R.id.person_name );
    contactAvatar = (QuickContactBadge) headerView.findViewById( R.id.contact_avatar );
  }

  @Override public void onCreateOptionsMenu( final Menu menu, MenuInflater inflater ) {
    // In mode 2 the header fragment beside this one owns the menu.
    if ( currentMode == 1 ) {
      inflater.inflate( R.menu.contact_detail_menu, menu );
    }
  }

  @Override public void onPrepareOptionsMenu( Menu menu ) {
    // Only mode 1 adjusts items; in any other mode every item keeps its inflated visibility.
    switch ( currentMode ) {
      case 1:
        menu.findItem( R.id.edit_contact ).setVisible( true );
        // Before the loader finishes, contactData is null and both favorites items keep their
        // inflated visibility.
        if ( contactData != null ) {
          menu.findItem( R.id.add_to_favorites ).setVisible( contactData.isContactStarred ? false : true );
          menu.findItem( R.id.remove_from_favorites ).setVisible( contactData.isContactStarred );
        }
        menu.findItem( R.id.block ).setVisible( false );
        menu.findItem( R.id.unblock ).setVisible( false );
        break;
    }
  }

  /**
   * Always returns false. Edit waits for loaded contact data, while starring uses contactId from
   * the arguments, with 1 to star and 0 to unstar.
   */
  @Override public boolean onOptionsItemSelected( MenuItem item ) {
    switch ( item.getItemId() ) {
      case R.id.edit_contact:
        if ( contactData != null ) {
          IntentsHelper.editContact( getActivity(), contactData.contact.abContactId, contactData.contact.abLookupKey );
        }
        break;
      case R.id.add_to_favorites:
      case R.id.remove_from_favorites:
        boolean add2Favorites = item.getItemId() == R.id.add_to_favorites;
        AddressBookUtils.updateContactStarredState( contactId, add2Favorites ? 1 : 0 );
        break;
    }
    return false;
  }

  /**
   * Only recipient entries react: a chat for that single recipient is fetched or created, and the
   * activity closes once the chat view has been opened.
   */
  @Override public void onItemClick( AdapterView<?> parent, View view, int position, long id ) {
    Object item = parent.getAdapter().getItem( position );
    if ( item != null ) {
      if ( item instanceof LinkedRecipientsAdapter.EntryItem ) {
        String recipientUUID = ( (LinkedRecipientsAdapter.EntryItem) item ).getData().uuid;
        Set<String> recipientsUUIDsSet = new TreeSet<String>();
        recipientsUUIDsSet.add( recipientUUID );
        Chats chat = ChatsManager.getOrCreateChatForRecipientsUUIDs( recipientsUUIDsSet, true );
        if ( chat != null ) {
          // A private chat belongs under the contact's own chat, whose uuid is the contactId as
          // text; for example, contactId 42 looks up chat "42". If that chat is found, the tapped
          // recipient becomes its current one and that chat opens instead.
          if ( chat.type == Chats.ChatTypes.Private &&  contactId > 0) {
            Chats parentChat = DatabaseHelper.getInstance().getChatsDao().getChatByUUID( String.valueOf( contactId ) );
            if ( parentChat != null ) {
              // make the clicked recipient the current one of the contact's chat
              RecipientsManager.setRecipientAsCurrentForChat( parentChat.uuid, recipientUUID );
              chat = parentChat;
            }
          }
          // The boolean from chatView decides whether this screen is closed.
          if ( IntentsHelper.chatView( getActivity(), chat.uuid, ChatViewActivity.convertChatTypeToMode( chat.type ), chat.getViewChatName() ) ) {
            getActivity().finish();
          }
        }
      }
    }
  }

  /**
   * Handles clicks on a view inside a row; only mode 1 passes the row's recipient uuid to the
   * parent callback.
   */
  @Override public void onItemClickInner( View childView, int position ) {
    switch ( currentMode ) {
      case 1:
        String recipientUUID = _recipientsListAdapter.getItemUUID( position );
        _recipientClickedCallback.onRecipientSelected( recipientUUID );
        break;
      default:
        break;
    }
  }

  /**
   * Called on create, on start and on each provider change; restarting drops the previous loader
   * so the data is read again.
   */
  protected void loadData() {
    switch ( currentMode ) {
      case 1:
        getLoaderManager().restartLoader( RECIPIENT_LIST_LOADER, null, _recipientLoaderCallbacks );
        break;
      case 2:
        getLoaderManager().restartLoader( CONTACTS_LIST_LOADER, null, _linkedContactsLoaderCallbacks );
        break;
    }
  }

  /**
   * Stores data even when it is null, so menu handling sees the latest state; views are filled
   * only when a contact is present.
   */
  protected void bindData( ContactWithRecipients data ) {
    contactData = data;
    // The favourites items follow the starred flag just loaded.
    getActivity().supportInvalidateOptionsMenu();
    if ( data != null ) {
      if ( data.contact != null ) {
        _recipientsListAdapter.swapData( data.recipientsList );

        Contacts contact = data.contact;
        String photoUri = null;
        // Without a photo the URI stays null and the image loader shows the placeholder.
        if ( contact.hasPhoto ) {
          photoUri = AddressBookUtils.getDisplayPhotoUri( contact.abContactId );
        }

        Uri contactUri = ContactsContract.Contacts.getLookupUri( contact.abContactId, contact.abLookupKey );
        contactAvatar.assignContactUri( contactUri );
        contactAvatar.setVisibility( View.VISIBLE );
        imageLoader.displayImage( photoUri, contactAvatar, displayImageOptions );

        String displayName = AddressBookUtils.getContactDisplayName( contact.abContactId );
        if ( TextUtils.isEmpty( displayName ) ) {
          displayName = "No name";
        }

        // In an ActionBarActivity the name goes to the action bar subtitle under a fixed title and
        // the header name is hidden; otherwise the header shows the name.
        if ( getActivity() instanceof ActionBarActivity ) {
          contactName.setVisibility( View.GONE );
          ActionBar actionBar = ( (ActionBarActivity) getActivity() ).getSupportActionBar();
          actionBar.setTitle( R.string.contact_details_label );
          actionBar.setSubtitle( displayName );
        }
        else {
          contactName.setVisibility( View.VISIBLE );
          contactName.setText( displayName );
        }
      }
    }
  }


  /**
   * Implemented by a parent and resolved in onAttach; receives the uuid of a recipient clicked
   * inside a row.
   */
  public interface OnRecipientSelectedCallback {
    void onRecipientSelected( String recipientUUID );
  }

  /**
   * Parent callback that takes an address-book contact id; resolved in onAttach.
   */
  public interface OnContactSelectedCallback {
    void onContactSelected( long contactId );
  }

}
