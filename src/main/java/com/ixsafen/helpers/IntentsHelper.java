/*
 * Static builders of Android intents for moving between the app's screens and for handing work to
 * outside apps. Some methods start the activity at once, some start it for a result with a fixed
 * or passed request code, and others only return the intent for the caller to launch. Both chat
 * methods go through getChatViewIntent, which shows a toast and returns null on missing input; the
 * public methods turn that null into a false return.
 */
package com.ixsafen.helpers;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.widget.Toast;

import com.ixsafen.R;
import com.ixsafen.VmailApplication;
import com.ixsafen.account.SplashScreen;
import com.ixsafen.activities.MainActivity;
import com.ixsafen.contacts.activities.PersonDetailsActivity;
import com.ixsafen.location.MapActivity;
import com.ixsafen.messages.chat.activities.ChatViewActivity;
import com.ixsafen.messages.chat.activities.ImageViewerActivity;
import com.ixsafen.messages.recipients_selection.RecipientSelectionActivity;
import com.ixsafen.settings.AboutActivity;
import com.ixsafen.settings.PreferencesActivity;
import com.ixsafen.settings.account.MyAccountEditActivity;
import com.ixsafen.util.StorageUtils;

import eu.janmuller.android.simplecropimage.CropImage;

import java.util.ArrayList;

public class IntentsHelper {
	
	/**
	 * getCloseAllIntent pairs this action with the ALL type, and an intent that carries a type
	 * only matches filters that declare that type as well.
	 */
	public final static String CLOSE_ACTION = "close";
	public final static String ALL = "activities/all";
	
	public static void MainActivity(Context context) {
		Intent intent = new Intent(context, MainActivity.class);
		context.startActivity(intent);
    }
	
	public static void Settings(Context context) {
		// The cast requires an Activity; any other Context throws ClassCastException. The request
		// code is 0.
		Intent intent = new Intent(context, PreferencesActivity.class);
		((Activity)context).startActivityForResult(intent, 0);
    }
	
	public static void ContactDetails(Context context, Long contactId) {
		Intent intent = new Intent(context, PersonDetailsActivity.class);
		intent.putExtra("contactId", contactId);
		// Mode 1 goes with the contactId extra; RecipientDetails sends mode 2 with recipientUUID
		// instead.
		intent.putExtra("mode", 1);
		context.startActivity(intent);
    }
	
	public static void RecipientDetails(Context context, String recipientPublicFingerprintUUID) {
		Intent intent = new Intent(context, PersonDetailsActivity.class);
		intent.putExtra("recipientUUID", recipientPublicFingerprintUUID);
		intent.putExtra("mode", 2);
		context.startActivity(intent);
    }
	
	
	public static boolean chatView(Context context, String chatUUID, int chatMode, String chatName) {		
		
		Intent intent = getChatViewIntent(context, chatUUID, chatMode, chatName);
		
		if (intent == null){
			return false;
        }
		
		// CLEAR_TOP reuses a ChatViewActivity already in the task and finishes the activities
		// above it; chatViewWithShareImage does not add this flag.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(intent);
		return true;
	}
	
	private static Intent getChatViewIntent(Context context, String chatUUID, int chatMode, String chatName) {

		// Both checks always run, so an empty UUID with chatMode 0 shows two toasts before null is
		// returned.
		boolean haveErrors = false;
		
		if (TextUtils.isEmpty(chatUUID)){
			haveErrors = true;
			Toast.makeText(context, "Can't start chat: chatUUID wasn't provided", Toast.LENGTH_LONG).show();
		}
		// The mode must be positive; 0 or less counts as not provided.
		if (chatMode <= 0){
			haveErrors = true;
			Toast.makeText(context, "Can't start chat: chat mode wasn't provided", Toast.LENGTH_LONG).show();
		}
		
		Intent intent = null;
		if (!haveErrors){
			
			intent = new Intent(context, ChatViewActivity.class);
			intent.putExtra("chatUUID", chatUUID);
			intent.putExtra("chatName", chatName);
			intent.putExtra("chatMode", chatMode);
		}
        
		return intent;
	}


	public static boolean chatViewWithShareImage(Context context, String chatUUID, int chatMode, String chatName, Uri shareImage) {

		Intent intent = getChatViewIntent(context, chatUUID, chatMode, chatName);
		
		if (intent == null){
			return false;
        }

		// Same extra key that RecipientsSelectionNewChatWithShared uses, so either path delivers
		// the shared image under sharedImageUri.
		intent.putExtra("sharedImageUri", shareImage);
		
		context.startActivity(intent);
		
		return true;
	}
	
	public static void RecipientsSelectionNewChat(Context context) {
		Intent intent = new Intent(context, RecipientSelectionActivity.class);
		intent.putExtra("mode", RecipientSelectionActivity.NEW_CHAT_MODE);
		context.startActivity(intent);
    }
	
	/**
	 * The intent is returned, not started; with a null uri the extra is left out entirely.
	 */
	public static Intent RecipientsSelectionNewChatWithShared(Context context, Uri sharedResourceUri) {
		Intent intent = new Intent(context, RecipientSelectionActivity.class);
		intent.putExtra("mode", RecipientSelectionActivity.NEW_CHAT_MODE);
		if (sharedResourceUri != null){
			intent.putExtra("sharedImageUri", sharedResourceUri);
		}
		return intent;
    }

	public static void RecipientsSelectionExistingChat(Activity activity, ArrayList<String> excludedRecipientsUUIDs) {
		Intent intent = new Intent(activity, RecipientSelectionActivity.class);
		intent.putExtra("mode", RecipientSelectionActivity.EXISTING_CHAT_MODE);
		intent.putExtra("excludedRecipients", excludedRecipientsUUIDs);    	
		// The fixed request code 11 is what the calling activity must match in onActivityResult.
		activity.startActivityForResult(intent, 11);
	}
	
	public static void MyAccountEdit(Activity context, int requestCode) {
		Intent intent = new Intent(context, MyAccountEditActivity.class);
		context.startActivityForResult(intent, requestCode);
    }
	
	public static void editContact(Context context, long abContactId, String lookupKey){

		Intent intent = new Intent(Intent.ACTION_EDIT);
		 
		// The lookup URI combines the row id with the lookup key, so the contact can still be
		// resolved if its row id changes.
		Uri uri = ContactsContract.Contacts.getLookupUri(abContactId, lookupKey);
		intent.setDataAndType(uri, ContactsContract.Contacts.CONTENT_ITEM_TYPE);
		 
		context.startActivity(intent);
	}
	
	public static void shareIntent(Context context, String subject, String message) {
		  Intent intent = new Intent(Intent.ACTION_SEND);
		  intent.setType("text/plain");
		  intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		  intent.putExtra(Intent.EXTRA_TEXT, message); 		  
		  context.startActivity(Intent.createChooser(intent, "Share using"));
	}
	
	public static void sendFeedback(Context context) {
		// The support address is read through the application context and the subject through the
		// given context; the body is empty.
		sendEmail(context, new String[] { VmailApplication.getAppContext().getString(R.string.supportEmail) }, context.getString(R.string.feedback_subject), "");
		
	}

	public static void sendEmail(Context context, String[] emails, String subject, String message){
		Intent i = new Intent(Intent.ACTION_SEND);
		i.setType("message/rfc822");
		i.putExtra(Intent.EXTRA_EMAIL  , emails);
	    i.putExtra(Intent.EXTRA_SUBJECT, subject);
	    i.putExtra(Intent.EXTRA_TEXT   , message);
	    // If no activity can handle the chooser, the exception is caught and nothing happens, so
	    // callers get no sign of failure.
	    try {
	        context.startActivity(Intent.createChooser(i, "Send mail..."));
	    } catch (ActivityNotFoundException ex) {
	    }
	}

	public static void sendSMS(Activity context, String messageUUID, String phone, String body) {
        Intent sendIntent = new Intent(Intent.ACTION_VIEW);
        
        sendIntent.setData(Uri.parse("sms:"));
        sendIntent.putExtra("address", phone);        
        // This replaces the sms: data set above, so the final data is smsto: plus the phone; for
        // phone 123 it is smsto:123.
        sendIntent.setData(Uri.parse("smsto:" + phone));  
        sendIntent.putExtra("sms_body", body);
        sendIntent.putExtra("messageUUID", messageUUID);  
        
        // messageUUID travels in the intent's extras, and the fixed request code 16 identifies
        // this result for the caller.
        context.startActivityForResult(sendIntent, 16);
	}

	
	public static void MapLocation(Activity activity, int requestCode) {
		Intent intent = new Intent(activity, MapActivity.class);		
		activity.startActivityForResult(intent, requestCode);
    }
	
	public static void MapView(Context context, double lat, double lon) {
		Intent intent = new Intent(context, MapActivity.class);
		intent.putExtra("lat", lat);
		intent.putExtra("lon", lon);
		context.startActivity(intent);
    }
	
	public static void MapDirections(Context context, double dlat, double dlon) {
		Intent intent = new Intent(Intent.ACTION_VIEW, 
	            Uri.parse("http://maps.google.com/maps?saddr=&daddr=" + dlat + "," + dlon));
		context.startActivity(intent);
    }
		
	public static void callPhone(Context context, String number) {
	    // ACTION_CALL places the call directly rather than opening the dialer, which requires the
	    // CALL_PHONE permission.
	    Intent i = new Intent(Intent.ACTION_CALL);
	    i.setData(Uri.parse("tel:" + number));
	    context.startActivity(i);
	}
	
	public static void ViewImageExternalViewer(Context context, String imageName) {		
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		// No separator is added between the images path and the name, so the path must end in one
		// for the file to resolve inside it.
		intent.setDataAndType(Uri.parse("file:///" + StorageUtils.getInstance().getImagesPath() + imageName), "image/*");
		context.startActivity(intent);
		// TODO: add check if there is app to show image
    }

	public static void ViewImageInternalViewer(Context context, Uri imageUri) {
		Intent intent = new Intent(context, ImageViewerActivity.class);
		intent.putExtra("imageUri", imageUri);
		context.startActivity(intent);
    }
	
	public static void About(Context context) {
		Intent intent = new Intent(context, AboutActivity.class);
		context.startActivity(intent);
    }

	public static Intent getLogoutIntent(Context context) {
		Intent logoutIntent = new Intent(context, SplashScreen.class);
		return logoutIntent;
	}
	
	public static Intent getCloseAllIntent(Context context) {
		// This will close all activities using a custom "close" action/flag
		Intent closeAllIntent = new Intent(CLOSE_ACTION);
		closeAllIntent.setType(ALL);
		return closeAllIntent;
	}

	
	
	
	public static Intent TakePictureIntent(Uri outputUri){ 
		// The literal is MediaStore.ACTION_IMAGE_CAPTURE and output is MediaStore.EXTRA_OUTPUT;
		// the camera app writes the full image to outputUri.
		Intent i = new Intent("android.media.action.IMAGE_CAPTURE");
       	i.putExtra("output", outputUri);
		return i;
	}
	
	
	public static Intent GalleryPickerIntent() {
		Intent i = new Intent();
		i.setType("image/*");
		i.setAction(Intent.ACTION_GET_CONTENT);

		return i; 	
	}
	
	public static Intent AvatarCropIntent(Context context, String source){
		// The source is passed as a file path under image-path, not as a Uri, and the square crop
		// suits the square thumbnail box that ImageManager uses.
		Intent i = new Intent(context, CropImage.class);        
      	
       	//Crop the captured image using an other intent
       	i.putExtra("image-path", source);
       	i.putExtra("scale", true);       	
       	//Square aspect ratio
       	i.putExtra("aspectX", 1);
       	i.putExtra("aspectY", 1);
		return i;
	}	
}
