/*
 * Pairs the sorted recipient rows of the chat settings screen with a map from recipientUUID to
 * contact count. The final fields hold the caller's list and map, not copies.
 */
package com.ixsafen.messages.chat.settings;

import com.ixsafen.database.models.views.RecipientsWithChatsView;

import java.util.List;
import java.util.Map;

public class ChatSettingsDataModel {

	public final List<RecipientsWithChatsView> recipientsWithChatsViews;
	public final Map<String, Integer> recipient2ContactCount;

	public ChatSettingsDataModel(List<RecipientsWithChatsView> recipientsWithChatsViews, Map<String, Integer> recipient2ContactCount) {
		this.recipientsWithChatsViews = recipientsWithChatsViews;
		this.recipient2ContactCount = recipient2ContactCount;
	}
}
