package com.ixsafen.messages.chats.adapters;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.rockerhieu.emojicon.EmojiconTextView;
import com.ixsafen.R;
import com.ixsafen.database.models.views.ChatsView;
import com.ixsafen.helpers.AddressBookUtils;
import com.ixsafen.util.StorageUtils;
import com.ixsafen.util.uil.UilUtils;

import java.io.File;
import java.util.List;

public class ChatSelectorAdapter extends BaseAdapter {

    private final String _noProfileUri = "drawable://" + R.drawable.no_profile;
    private final String _groupAvatarUri = "drawable://" + R.drawable.ic_group_avatar;
    private LayoutInflater _inflater;
    protected List<ChatsView> data;
    private int _layout;
    private ImageLoader _uImageLoader;
    private DisplayImageOptions _avatarOptions;
    private String _recipientsAvatarPath;

    public ChatSelectorAdapter(Context context, int layout){
        _inflater = LayoutInflater.from(context);
        this._layout = layout;
        this._uImageLoader = ImageLoader.getInstance();
        this._avatarOptions = UilUtils.getAvatarDisplayOptions();
        this._recipientsAvatarPath = StorageUtils.getInstance().getAvatarPath();
    }

    @Override
    public int getCount() {
        return data != null ? data.size() : 0;
    }

    @Override
    public ChatsView getItem(int position) {
        return data != null ? data.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        ChatsView chatItem = getItem(position);
        if (chatItem == null) return null;

        if (convertView == null) {
            convertView = _inflater.inflate(_layout, null);

            holder = new ViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.avatar);
            holder.chatName = (TextView) convertView.findViewById(R.id.chat_name);

            holder.chatMessage = (EmojiconTextView) convertView.findViewById(R.id.chat_message_preview);
            holder.chatMessageDate = (TextView) convertView.findViewById(R.id.chat_last_message_date);
            holder.unreadMessagesCounter = (TextView) convertView.findViewById(R.id.chat_unread_count);

            //hide unsent message mark; in this fragment it's always show read mode
            holder.unsentMessagesBadge = convertView.findViewById(R.id.unsentMessagesMark_chatListItemMain);
            holder.deleteCheckBox = (CheckBox) convertView.findViewById(R.id.deletion_checkbox);

            holder.unreadMessagesCounter.setVisibility(View.GONE);
            holder.unsentMessagesBadge.setVisibility(View.GONE);
            holder.deleteCheckBox.setVisibility(View.GONE);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        String imageUris = _noProfileUri;
        File f;

        switch (chatItem.type) {
            case Private:
                if (chatItem.recipientAvatar != null) {
                    f = new File(_recipientsAvatarPath + chatItem.recipientAvatar);
                    imageUris = Uri.decode(Uri.fromFile(f).toString());
                }
                break;
            case Group:
                imageUris = _groupAvatarUri;
                break;
            case Parent:
                if (chatItem.recipientAvatar != null) {
                    f = new File(_recipientsAvatarPath + chatItem.recipientAvatar);
                    imageUris = Uri.decode(Uri.fromFile(f).toString());
                } else if (chatItem.contactAvatar != null) {
                    imageUris = AddressBookUtils.getThumbPhotoUri(chatItem.contactAvatar);
                }
                break;
        }


        // display avatar for contact
        _uImageLoader.displayImage(imageUris, holder.icon, _avatarOptions);
        holder.chatName.setText(chatItem.getViewChatName());
        if (holder.chatMessage != null)
            holder.chatMessage.setText(chatItem.lastMessagePreview);
        holder.chatMessageDate.setText(chatItem.lastMessageDatePretty);
        if (chatItem.unreadCount == 0) {
            holder.unreadMessagesCounter.setVisibility(View.INVISIBLE);
        } else {
            holder.unreadMessagesCounter.setText(String.valueOf(chatItem.unreadCount));
            holder.unreadMessagesCounter.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    public void swapData(List<ChatsView> data){
        this.data = data;
        notifyDataSetChanged();
    }

    private class ViewHolder {
        ImageView icon;
        TextView chatName;
        EmojiconTextView chatMessage;
        TextView chatMessageDate;
        TextView unreadMessagesCounter;
        View unsentMessagesBadge;
        CheckBox deleteCheckBox;
    }
}
