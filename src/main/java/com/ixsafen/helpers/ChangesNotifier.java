/*
 * Sends content-change notifications for the app's content provider URIs so that observers of
 * tables and of views built on them refresh. Most methods notify a base URI together with its
 * view, and the recipients and contacts methods both touch the contact-recipients view, so a
 * change to either refreshes that combined list.
 */
package com.ixsafen.helpers;

import com.ixsafen.database.contentProvider.VmailContentProvider;
import com.ixsafen.util.ContentProviderUtils;

public class ChangesNotifier {
	
	/**
	 * This method should be called to notify that chats changed
	 */
	public static void notifyChatsChange() {
		// Both URIs are notified because observers may be registered on either one.
		ContentProviderUtils.notifyChangeForUri(VmailContentProvider.CHATS_URI);
		ContentProviderUtils.notifyChangeForUri(VmailContentProvider.CHATS_VIEW_URI);
	}
	
	/**
	 * This method should be called to notify that a chat was created
	 */
	public static void notifyChatCreation() {
		// Only the creation URI fires, not the chat list URIs, so callers that also change chat
		// data need notifyChatsChange as well.
		ContentProviderUtils.notifyChangeForUri(VmailContentProvider.CHAT_CREATED);
	}
	
	/**
	 * This method should be called to notify that messages changed
	 */
	public static void notifyMessageChange() {
		ContentProviderUtils.notifyChangeForUri(VmailContentProvider.MESSAGES_VIEW_URI);
		ContentProviderUtils.notifyChangeForUri(VmailContentProvider.MESSAGES_URI);
	}
	
	/**
	 * This method should be called to notify that recipients changed
	 */
	public static void notifyRecipientsChange() {
		ContentProviderUtils.notifyChangeForUri(VmailContentProvider.RECIPIENTS_URI);
		ContentProviderUtils.notifyChangeForUri(VmailContentProvider.CONTACT_RECIPIENTS_VIEW);
	}
	
	/**
	 * This method should be called to notify that contacts changed
	 */
	public static void notifyContactsChange() {
		ContentProviderUtils.notifyChangeForUri(VmailContentProvider.CONTACTS_URI);
		ContentProviderUtils.notifyChangeForUri(VmailContentProvider.CONTACT_RECIPIENTS_VIEW);
	}
	
	/**
	 * This method should be called to notify that attachments changed
	 */
	public static void notifyAttachmentsChange() {
		// Only one URI is notified here, since no attachments view is touched.
		ContentProviderUtils.notifyChangeForUri(VmailContentProvider.ATTACHMENTS_URI);
	}

	
}
