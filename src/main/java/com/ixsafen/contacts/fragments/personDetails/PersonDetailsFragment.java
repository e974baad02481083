/*
 * Header fragment that shows one person's avatar and name, either an address-book contact (mode 1)
 * or a recipient (mode 2), and offers an options menu for that mode. loadData reads the record
 * from the local database, closes the activity if the record is gone, then calls bindData, which
 * fills views only after onCreateView has run. The base class repeats loadData on start and on
 * provider changes. Menu actions write the starred flag to the address book, or the block state
 * locally and remotely, and the resulting data change reloads the screen.
 */
package com.ixsafen.contacts.fragments.personDetails;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.QuickContactBadge;
import android.widget.TextView;
import android.widget.Toast;

import com.ixsafen.R;
import com.ixsafen.database.DatabaseHelper;
import com.ixsafen.database.models.Contacts;
import com.ixsafen.database.models.Recipients;
import com.ixsafen.helpers.AddressBookUtils;
import com.ixsafen.helpers.GlobalExceptionHandler;
import com.ixsafen.helpers.IntentsHelper;
import com.ixsafen.helpers.RecipientsManager;
import com.ixsafen.remote.managers.RemoteRequestsManager;
import com.ixsafen.util.PhoneNumberUtils;
import com.ixsafen.util.StorageUtils;

import java.io.File;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

public class PersonDetailsFragment extends BaseDetailsFragment {

  protected QuickContactBadge contactAvatar;
  protected ImageView vmailIcon;
  protected ImageView recipientAvatar;
  protected Contacts contact;
  protected TextView personName;
  protected Recipients recipient;
  protected boolean isContactStarred;
  /**
   * Set in onCreateView; bindData does nothing until then, because loadData first runs from
   * onCreate before the views exist.
   */
  boolean isViewCreated;

  /**
   * Arguments are optional here, but onCreate in the base class throws if there is no mode entry.
   */
  public static PersonDetailsFragment newInstance( Bundle args ) {
    PersonDetailsFragment fragment = new PersonDetailsFragment();
    if ( args != null ) {
      fragment.setArguments( args );
    }

    return fragment;
  }

  @Override public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
    View view = inflater.inflate( R.layout.person_image_name_fragment, container, false );

    personName = (TextView) view.findViewById( R.id.person_name );
    contactAvatar = (QuickContactBadge) view.findViewById( R.id.contact_avatar );
    recipientAvatar = (ImageView) view.findViewById( R.id.recipient_avatar );
    vmailIcon = (ImageView) view.findViewById( R.id.vmail_icon );

    isViewCreated = true;
    return view;
  }

  @Override public void onCreateOptionsMenu( final Menu menu, MenuInflater inflater ) {
    inflater.inflate( R.menu.contact_detail_menu, menu );
  }

  /**
   * In mode 1 exactly one of add/remove favorites is shown, and in mode 2 exactly one of
   * block/unblock, chosen from the loaded record's state.
   */
  @Override public void onPrepareOptionsMenu( Menu menu ) {
    switch ( currentMode ) {
      case 1:
        menu.findItem( R.id.edit_contact ).setVisible( true );
        menu.findItem( R.id.add_to_favorites ).setVisible( isContactStarred ? false : true );
        menu.findItem( R.id.remove_from_favorites ).setVisible( isContactStarred );
        menu.findItem( R.id.block ).setVisible( false );
        menu.findItem( R.id.unblock ).setVisible( false );
        break;
      case 2:
        menu.findItem( R.id.edit_contact ).setVisible( false );
        menu.findItem( R.id.add_to_favorites ).setVisible( false );
        menu.findItem( R.id.remove_from_favorites ).setVisible( false );
        menu.findItem( R.id.unblock ).setVisible( recipient.isBlocked );
        menu.findItem( R.id.block ).setVisible( recipient.isBlocked ? false : true );
        break;
    }
  }

  /**
   * Always returns false, which leaves the selection open to other handlers.
   */
  @Override public boolean onOptionsItemSelected( MenuItem item ) {
    switch ( item.getItemId() ) {
      case R.id.edit_contact:
        IntentsHelper.editContact( getActivity(), contact.abContactId, contact.abLookupKey );
        break;
      case R.id.block:
      case R.id.unblock:
        // The map holds one entry, the recipient's uuid mapped to 1 for block or 0 for unblock; it
        // is applied to local data first, then sent remotely with no callback.
        boolean blockFlag = item.getItemId() == R.id.block;
        Map<String, Integer> recipients2Action = new HashMap<String, Integer>();
        recipients2Action.put( recipient.uuid, blockFlag ? 1 : 0 );
        RecipientsManager.blockUnblockRecipients( recipients2Action );
        RemoteRequestsManager.blockRecipients( recipients2Action, null );
        break;
      case R.id.add_to_favorites:
      case R.id.remove_from_favorites:
        boolean add2Favorites = item.getItemId() == R.id.add_to_favorites;
        // Uses contactId from the arguments, with 1 to star and 0 to unstar.
        AddressBookUtils.updateContactStarredState( contactId, add2Favorites ? 1 : 0 );
        break;
    }
    return false;
  }

  /**
   * When the record is missing, the toast is shown and the activity finished, yet bindData still
   * runs; its null checks leave the views untouched in that case.
   */
  protected void loadData() {
    boolean haveErrors = false;
    switch ( currentMode ) {
      case 1:
        try {
          contact = DatabaseHelper.getInstance().getContactsDao().queryForId( contactId );
          isContactStarred = AddressBookUtils.isContactStarred( contactId );
        }
        catch ( SQLException e ) {
          e.printStackTrace();
        }
        if ( contact == null ) {
          Context context = getActivity();
          Toast.makeText( context, context.getString( R.string.contact_does_not_exist_anymore ), Toast.LENGTH_SHORT ).show();
          haveErrors = true;
        }
        break;
      case 2:
        try {
          recipient = DatabaseHelper.getInstance().getRecipientsDao().queryForId( recipientUUID );
        }
        catch ( SQLException e ) {
          GlobalExceptionHandler.getInstance().handleSaveToDatabaseException( e );
        }
        if ( recipient == null ) {
          Context context = getActivity();
          Toast.makeText( context, context.getString( R.string.recipient_does_not_exist_anymore ), Toast.LENGTH_SHORT ).show();
          haveErrors = true;
        }
        break;
    }
    if ( haveErrors ) {
      getActivity().finish();
    }

    bindData();
    // The block and favourites items follow the state just loaded.
    getActivity().supportInvalidateOptionsMenu();
  }

  /**
   * Picks the avatar and name by mode, swaps which of the two avatar views is visible, and falls
   * back to "No name" when no name was found.
   */
  public void bindData() {
    if ( isViewCreated ) {
      String photoUri = null;
      String displayName = null;
      switch ( currentMode ) {
        case 1:
          if ( contact != null ) {
            // The name comes from the address book by abContactId. The photo URI is requested only
            // when hasPhoto is set; otherwise null makes the loader show the placeholder.
            displayName = AddressBookUtils.getContactDisplayName( contact.abContactId );
            if ( contact.hasPhoto ) {
              photoUri = AddressBookUtils.getDisplayPhotoUri( contact.abContactId );
            }
            // Lets the badge open the system quick-contact card for this contact.
            Uri contactUri = ContactsContract.Contacts.getLookupUri( contact.abContactId, contact.abLookupKey );
            contactAvatar.assignContactUri( contactUri );
            recipientAvatar.setVisibility( View.GONE );
            contactAvatar.setVisibility( View.VISIBLE );
            imageLoader.displayImage( photoUri, contactAvatar, displayImageOptions );
            vmailIcon.setVisibility( View.GONE );
          }
          break;
        case 2:
          if ( recipient != null ) {
            if ( recipient.dataType == Recipients.RecipientDataTypes.VmailType ) {
              displayName =  recipient.getDisplayName();
              // A vmail recipient that still carries the placeholder name shows its raw dataValue
              // instead.
              if ( TextUtils.equals( displayName, Recipients.UNNAMED_RECIPIENT ) ) {
                displayName = recipient.dataValue;
              }
              vmailIcon.setVisibility( View.VISIBLE );
            }
            else if ( recipient.dataType == Recipients.RecipientDataTypes.PhoneType ) {
              // Phone recipients show the internationalized number; if formatting gives null or
              // empty, the raw dataValue is shown, so a number that cannot be parsed appears
              // exactly as stored.
              String phoneFormatted = PhoneNumberUtils.internationalizePhoneNumber( recipient.dataValue, null );
              if ( !TextUtils.isEmpty( phoneFormatted ) ) {
                displayName = phoneFormatted;
              }
              else {
                displayName = recipient.dataValue;
              }
              vmailIcon.setVisibility( View.GONE );

            }
            else {
              displayName = recipient.dataValue;
              vmailIcon.setVisibility( View.GONE );
            }
            if ( !TextUtils.isEmpty( recipient.avatar ) ) {
              // Local avatar file: the avatar directory path joined with the file name, turned
              // into a file URI and URL-decoded for the image loader.
              photoUri = Uri.decode( Uri.fromFile( new File( StorageUtils.getInstance().getAvatarPath() + recipient.avatar ) ).toString() );
            }
            contactAvatar.setVisibility( View.GONE );
            recipientAvatar.setVisibility( View.VISIBLE );
            imageLoader.displayImage( photoUri, recipientAvatar, displayImageOptions );
          }
          break;
      }
      if ( TextUtils.isEmpty( displayName ) ) {
        displayName = "No name";
      }
      personName.setText( displayName );
    }
  }
}
