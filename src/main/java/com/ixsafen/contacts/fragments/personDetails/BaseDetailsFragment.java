/*
 * Base for the contact and recipient detail screens: it reads a required mode argument plus the
 * matching id, and has subclasses reload through loadData. loadData runs in onCreate, again in
 * onStart, and on every change under the recipients or contacts content URIs while the fragment is
 * started, because the observer is registered in onStart and removed in onStop. The shared image
 * loader and options give a fade-in avatar with a placeholder for loading, failure and empty URIs.
 * recipientSyncCallBack lets subclasses chain a recipient sync after another job.
 */
package com.ixsafen.contacts.fragments.personDetails;

import android.content.ContentResolver;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixsafen.R;
import com.ixsafen.database.contentProvider.VmailContentProvider;
import com.ixsafen.remote.managers.RemoteRequestsManager;
import com.ixsafen.remote.requests.RemoteRequest;
import com.ixsafen.remote.utils.RequestCallback;
import com.ixsafen.util.async.AsyncJob;
import com.ixsafen.util.async.AsyncResult;
import com.ixsafen.util.uil.displayers.FadeInBitmapDisplayerModded;

public abstract class BaseDetailsFragment extends Fragment {

  protected int currentMode;
  protected long contactId;
  protected String recipientUUID;
  /**
   * A result from any job that is not a RemoteRequest starts a recipient sync that reports back to
   * this same callback; a RemoteRequest result ends the chain. Errors appear as a short toast.
   */
  protected RequestCallback<AsyncJob> recipientSyncCallBack = new RequestCallback<AsyncJob>() {
    @Override public void onResult( AsyncJob request, AsyncResult result ) {
      if ( !( request instanceof RemoteRequest ) ) {
        RemoteRequestsManager.syncRecipients( recipientSyncCallBack, null );
      }
    }

    @Override public void onError( AsyncJob request, Exception error ) {
      Toast.makeText( getActivity(), error.getMessage(), Toast.LENGTH_SHORT ).show();
    }
  };
  protected ImageLoader imageLoader = ImageLoader.getInstance();
  protected DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder()
      .showImageOnLoading( R.drawable.no_profile )
      .showImageOnFail( R.drawable.no_profile )
      .showImageForEmptyUri( R.drawable.no_profile )
      .displayer( new FadeInBitmapDisplayerModded( 200, true, true, false ) )
      .cacheInMemory( true )
      .build();
  /**
   * Bound to the main looper, so a loadData triggered by a provider change runs on the UI thread.
   */
  protected ContentObserver contentObserverLocalData = new ContentObserver( new Handler( Looper.getMainLooper() ) ) {
    @Override public void onChange( boolean selfChange ) {
      loadData();
    }
  };

  @Override public void onCreate( Bundle savedInstanceState ) {
    super.onCreate( savedInstanceState );

    Bundle args = getArguments();
    if ( !args.containsKey( "mode" ) ) {
      throw new IllegalArgumentException( "No mode was specified during fragment creation" );
    }
    currentMode = args.getInt( "mode" );

    // Mode 1 needs contactId and mode 2 needs recipientUUID; any other mode value passes with
    // neither one set.
    switch ( currentMode ) {
      // contact mode
      case 1:
        if ( !args.containsKey( "contactId" ) ) {
          throw new IllegalArgumentException( "No contactId was passed. Provide contactId to open this fragment" );
        }
        contactId = args.getLong( "contactId" );
        break;
      // recipient mode
      case 2:
        if ( !args.containsKey( "recipientUUID" ) ) {
          throw new IllegalArgumentException( "No recipient uuid was passed. Provide recipient uuid to open this fragment" );
        }
        recipientUUID = args.getString( "recipientUUID" );
        break;
    }
    // Runs before onCreateView, so subclasses must cope with views that do not exist yet.
    loadData();

    setHasOptionsMenu( true );
  }

  @Override public void onStart() {
    super.onStart();

    loadData();

    ContentResolver contentResolver = getActivity().getContentResolver();
    contentResolver.registerContentObserver( VmailContentProvider.RECIPIENTS_URI, true, contentObserverLocalData );
    contentResolver.registerContentObserver( VmailContentProvider.CONTACTS_URI, true, contentObserverLocalData );
  }


  public void onStop() {
    super.onStop();
    ContentResolver contentResolver = getActivity().getContentResolver();
    contentResolver.unregisterContentObserver( contentObserverLocalData );
    contentResolver.unregisterContentObserver( contentObserverLocalData );
  }

  protected abstract void loadData();
}
