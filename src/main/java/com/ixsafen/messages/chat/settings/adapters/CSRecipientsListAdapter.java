/*
 * Feeds a list of chat recipients from a ChatSettingsDataModel. Each row shows a type icon, which
 * is replaced by a blocked icon for blocked recipients, the display text and a current-chat
 * marker. An info button appears only when the recipient has an entry in the contact count map.
 * Rows are recycled through a ViewHolder kept in the view's tag. Info-button clicks reach the
 * adapter's own onClick, which passes the row position stored in the button's tag to the
 * OnClickListenerInner given at construction. swapData replaces the whole model and refreshes the
 * list.
 */
package com.ixsafen.messages.chat.settings.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixsafen.R;
import com.ixsafen.database.models.Chats;
import com.ixsafen.database.models.views.RecipientsWithChatsView;
import com.ixsafen.messages.chat.settings.ChatSettingsDataModel;
import com.ixsafen.util.NamingUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class CSRecipientsListAdapter extends BaseAdapter implements View.OnClickListener {

	/**
	 * Caches a row's child views so findViewById runs only when the row is first inflated.
	 */
	class ViewHolder {
		ImageView isCurrentIndicator;
		ImageView recipientTypeIndicator;
		TextView recipientData;
		ImageView recipientInfo;
	}

	private LayoutInflater _inflater;
	private OnClickListenerInner _innerClickListener;

	private ChatSettingsDataModel _data;
	private int _layout;

	public interface OnClickListenerInner {
		public void onClick(View v, int position );
	}

	public CSRecipientsListAdapter(Context context, int layout, OnClickListenerInner innerClickListener) {
		_inflater = LayoutInflater.from(context);
		// Starts with an empty model so getCount returns 0 and no null checks are needed before
		// the first swapData.
		_data = new ChatSettingsDataModel(new ArrayList<RecipientsWithChatsView>(), new HashMap<String, Integer>());
		_layout = layout;
		_innerClickListener = innerClickListener;
	}

	@Override
	public int getCount() {
		return _data.recipientsWithChatsViews.size();
	}

	@Override
	public Object getItem(int position) {
		return _data.recipientsWithChatsViews.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id names a different recipient after swapData
		// reorders the list.
		return position;
	}

	public String getItemUUID(int position) {
		return _data.recipientsWithChatsViews.get(position).recipientUUID;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RecipientsWithChatsView data = (RecipientsWithChatsView) getItem(position);
		ViewHolder viewHolder;
		if (convertView == null){
			convertView = _inflater.inflate(_layout, null);
			viewHolder = new ViewHolder();

			viewHolder.isCurrentIndicator = (ImageView) convertView.findViewById(R.id.is_current_indicator);
			viewHolder.recipientTypeIndicator = (ImageView) convertView.findViewById(R.id.block_plus_type_indicator);
			viewHolder.recipientData = (TextView) convertView.findViewById(R.id.recipient_data);
			viewHolder.recipientInfo = (ImageView) convertView.findViewById(R.id.recipient_info);
			// The adapter itself is the listener, registered once per inflated row and shared by
			// all rows, which it tells apart by tag.
			viewHolder.recipientInfo.setOnClickListener(this);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Reset on every bind because a recycled row still carries its previous item's position;
		// onClick reads this Integer.
		viewHolder.recipientInfo.setTag(position); //index

		// A missing map entry, not a zero count, hides the info button; an entry of 0 still shows
		// it.
		Integer contactCount = _data.recipient2ContactCount.get(data.recipientUUID);
		if (contactCount == null) {
			viewHolder.recipientInfo.setVisibility(View.GONE);
		} else {
			viewHolder.recipientInfo.setVisibility(View.VISIBLE);
		}

		if (data.isCurrent) {
			viewHolder.isCurrentIndicator.setVisibility(View.VISIBLE);
		} else {
			// GONE frees the marker's space in group chats, while INVISIBLE keeps it so the row
			// lines up with the current one.
			if (data.chatType == Chats.ChatTypes.Group) {
				viewHolder.isCurrentIndicator.setVisibility(View.GONE);
			} else {
				viewHolder.isCurrentIndicator.setVisibility(View.INVISIBLE);
			}
		}

		switch (data.recipientDataType) {
			// UnknownType shows the raw data value, as email and phone do.
			case UnknownType:
				viewHolder.recipientTypeIndicator.setBackgroundResource(R.drawable.ic_chat);
				viewHolder.recipientData.setText(data.recipientDataValue);
				break;
			case VmailType:
				viewHolder.recipientTypeIndicator.setBackgroundResource(R.drawable.ic_vmail);
				// Vmail rows show the person's display name instead of the data value.
				viewHolder.recipientData.setText(NamingUtils.getDisplayName(data.recipientFirstName, data.recipientLastName));
				break;
			case EmailType:
				viewHolder.recipientTypeIndicator.setBackgroundResource(R.drawable.ic_email);
				viewHolder.recipientData.setText(data.recipientDataValue);
				break;
			case PhoneType:
				viewHolder.recipientTypeIndicator.setBackgroundResource(R.drawable.ic_sms);
				viewHolder.recipientData.setText(data.recipientDataValue);
				break;
			// Any other type sets only the generic chat icon.
			default:
				viewHolder.recipientTypeIndicator.setBackgroundResource(R.drawable.ic_chat);
				break;
		}

		// Applied after the switch so it overrides the type icon; a blocked phone recipient, for
		// example, shows blocked_fully rather than ic_sms.
		if (data.recipientIsBlocked) {
			viewHolder.recipientTypeIndicator.setBackgroundResource(R.drawable.blocked_fully);
		}

		return convertView;
	}

	/**
	 * Replaces the model wholesale rather than merging, then redraws all rows.
	 */
	public void swapData(ChatSettingsDataModel newData) {
		this._data = newData;
		notifyDataSetChanged();
	}

	public ChatSettingsDataModel getData() {
		return _data;
	}

	@Override
	public void onClick(View v) {
	    Object tag = v.getTag();
	    // Views without an Integer tag are ignored; in getView only the info buttons get this
	    // listener and an Integer tag.
	    if (tag instanceof Integer) {

	        //Call the original onClick method with the right tag and view.
	        if (_innerClickListener != null) {
	            _innerClickListener.onClick(v, (Integer) tag);
	        }
	    }
	}
}
