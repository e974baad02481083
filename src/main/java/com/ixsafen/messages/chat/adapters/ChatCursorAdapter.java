/*
 * Turns a cursor of chat messages into a list view in which date header rows are placed between
 * message rows. initializeSections walks the cursor once and records, for each new day label, the
 * list position its header takes; header rows and message rows are then told apart by looking a
 * position up in that map. Each message row carries a left bubble for other senders and a right
 * bubble for the user's own UUIDs, and bindView fills only the one it shows, according to message
 * type, sync state, addressee and the chat state from StateRetriever. Bubbles, avatars and the
 * resend button carry their cursor position as a tag, and onClick hands that position to the
 * ChatOnItemClickListener. Binding an unread message also asks the MessageReader to mark it read.
 */
package com.ixsafen.messages.chat.adapters;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.ixsafen.R;
import com.ixsafen.account.AccountUtils;
import com.ixsafen.custom_components.adapters.CursorSectionAdapter;
import com.ixsafen.custom_components.widget.layouts.CheckableRelativeLayout;
import com.ixsafen.database.contentProvider.VmailContentProvider;
import com.ixsafen.database.models.Attachments;
import com.ixsafen.database.models.Chats;
import com.ixsafen.database.models.Messages;
import com.ixsafen.database.models.Recipients;
import com.ixsafen.database.models.views.MessagesView;
import com.ixsafen.helpers.AddressBookUtils;
import com.ixsafen.helpers.AudioHelper;
import com.ixsafen.messages.chat.activities.ChatViewActivity;
import com.ixsafen.util.DateUtils;
import com.ixsafen.util.NamingUtils;
import com.ixsafen.util.StorageUtils;
import com.ixsafen.util.uil.UilUtils;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * The adapter is the click listener for every bubble, avatar and resend button it creates, so all
 * row clicks go through onClick.
 */
public class ChatCursorAdapter extends CursorSectionAdapter implements View.OnClickListener{

    /**
     * Called from bindView for each message whose read flag is zero or less.
     */
    protected MessageReader messageReader;
    /**
     * Asked on every bind, so a change between READ and EDIT shows once rows are bound again.
     */
    protected StateRetriever stateRetriever;
    /**
     * Looked up per row by chat UUID; a null result hides the recipient icon and name.
     */
    protected AddresseeRetriever addresseeRetriever;

    private LayoutInflater _inflater;
    private ImageLoader _uImageLoader;
    private DisplayImageOptions _avatarOptions;
    private DisplayImageOptions _imagesOptions;
    private String noProfileUri;
    private ChatOnItemClickListener _chatOnItemClickListener;
    private int _layout;
    /**
     * Read once here from AccountUtils; a message counts as the user's own when its sender is in
     * this list.
     */
    protected List<String> myVmailUUIDs;
    /**
     * Not checked for null; a null value takes the non-group branch in bindView, because it is not
     * equal to Group.
     */
    private Chats.ChatTypes chatType;

    StorageUtils storageUtil;

    //---------------------------------------------------------------------------------------------------
    public ChatCursorAdapter(final Context context,
                             final int layout,
                             final ChatOnItemClickListener chatOnItemClickListener,
                             final MessageReader messageReader,
                             final StateRetriever stateRetriever,
                             final AddresseeRetriever addresseeRetriever,
                             final Chats.ChatTypes chatType){
        // The adapter starts with no cursor; rows appear only once a cursor is supplied to the
        // base adapter.
        super(context, null);

        // Each required collaborator is checked before use, and a null one stops construction with
        // IllegalArgumentException instead of failing later during binding.
        if(messageReader == null){
            throw new IllegalArgumentException("Message reader is needed. Please provide one");
        }
        this.messageReader = messageReader;

        if(stateRetriever == null){
            throw new IllegalArgumentException("State retriever is needed. Please provide one");
        }
        this.stateRetriever = stateRetriever;

        if(chatOnItemClickListener == null){
            throw new IllegalArgumentException("ChatOnItemClickListener is needed. Please provide one");
        }
         _chatOnItemClickListener = chatOnItemClickListener;

        this.addresseeRetriever = addresseeRetriever;
        if(this.addresseeRetriever == null){
            throw new IllegalArgumentException("AddresseeRetriever is needed. Please provide one");
        }

        this.chatType = chatType;

        _layout = layout;
        storageUtil = StorageUtils.getInstance();
        _inflater = LayoutInflater.from(context);
        _uImageLoader = ImageLoader.getInstance();
        _avatarOptions = UilUtils.getAvatarDisplayOptions();
        _imagesOptions = UilUtils.getImageDisplayOptions();
        // Uses the image loader's drawable scheme so the placeholder avatar goes through the same
        // displayImage call as file and contact URIs.
        noProfileUri = "drawable://" + R.drawable.no_profile;
        myVmailUUIDs = Arrays.asList(AccountUtils.getSelfUUIDs());

    }//end ChatCursorAdapter()
    //---------------------------------------------------------------------------------------------------

    @Override
    protected SortedMap<Integer, Object> initializeSections(final Cursor cursor){
        // Keys are list positions and values are header labels; the TreeMap keeps the headers in
        // ascending position order.
        SortedMap<Integer, Object> result = new TreeMap<Integer, Object>();
        if(cursor != null){
            // c counts the cursor rows seen so far and s counts the headers placed so far, so s+c
            // is the list position where the next header goes.
            int c = 0;
            int s = 0;
            // The labels and day ranges are worked out once per call instead of once per row.
            final String sToday = mContext.getString(R.string.today);
            final String sYesterday = mContext.getString(R.string.yesterday);
            final DateUtils.Range bToday = DateUtils.getTodayRange();
            final DateUtils.Range bYesterday = DateUtils.getYesterdayRange();

            if(cursor.moveToFirst()){
                do {
                    // The column is found by its name here, whereas the rest of the class reads
                    // columns by the MessagesQuery indexes.
                    final long date = cursor.getLong( cursor.getColumnIndex("dateSent") );
                    String sectionLetter;
                    if(bToday.withinRange(date)){
                        sectionLetter = sToday;
                    }else if(bYesterday.withinRange(date)){
                        sectionLetter = sYesterday;
                    }else{
                        sectionLetter = DateUtils.getLocalizedDateString(date);
                    }

                    // Check if section header for current date exists
                    if(!result.containsValue(sectionLetter)){
                        // Example: rows 0 and 1 from today and row 2 from yesterday give "today"
                        // at key 0 (s=0, c=0) and "yesterday" at key 3 (s=1, c=2), so the list
                        // reads header, message, message, header, message.
                        result.put(s+c, sectionLetter);
                        s++;
                    }

                    c++;

                } while (cursor.moveToNext());
            }//end if
        }//end if

        return result;
    }//end initializeSections()
    //---------------------------------------------------------------------------------------------------

    @Override
    public int getItemViewType(int i){
        // Type 0 is a date header and type 1 is a message row.
        final int type;
        if(getSections().containsKey(i)){
            type = 0;
        }//end if
        else{
            type = 1;
        }//end else

        return type;
    }//end getItemViewType()
    //---------------------------------------------------------------------------------------------------

    @Override
    protected boolean isSection(int position) {
        return getItemViewType(position) == 0;
    }//end isSection()
    //---------------------------------------------------------------------------------------------------

    public String getItemUUID(int position) {
        String result = null;
        final Cursor cursor = getCursor();
        if(cursor != null){
            // The list position is turned into a cursor position before reading; null comes back
            // when there is no cursor or the move fails.
            if(cursor.moveToPosition(getRealItemPosition(position)) == true){
                result = cursor.getString(ChatCursorAdapter.MessagesQuery.UUID);
            }//end if
        }//end if
        return result;
    }//end getItemUUID()
    //---------------------------------------------------------------------------------------------------

    @Override
    public long getItemId(int position) {
        // For message rows the id is the cursor position, not the database id column, and it is 0
        // when there is no cursor.
        long id;

        if(isSection(position))
        {
            id = super.getItemId(position);
        }
        else{
            final Cursor cursor = getCursor();
            if(cursor == null){
                id = 0;
            }//end if
            else{
                id = getRealItemPosition(position);
            }//end else
        }

        return id;
    }//end getItemId()
    //---------------------------------------------------------------------------------------------------

    public MetaHolder getMetaDataForPosition(int position) {
        // The position goes to moveToPosition unchanged, so it has to be a cursor position, such
        // as the tags set in bindView, not a list position that counts headers.
        MetaHolder result = null;
        final Cursor cursor = getCursor();
        if(cursor != null){
            if(cursor.moveToPosition(position) == true){
                result = new MetaHolder();
                result.uuid = cursor.getString(ChatCursorAdapter.MessagesQuery.UUID);
                result.fileName = cursor.getString(ChatCursorAdapter.MessagesQuery.FILE_NAME);
                result.isDownloaded = cursor.getInt(ChatCursorAdapter.MessagesQuery.IS_DOWNLOADED);
                result.latitude = cursor.getDouble(ChatCursorAdapter.MessagesQuery.LATITUDE);
                result.longitude = cursor.getDouble(ChatCursorAdapter.MessagesQuery.LONGITUDE);
                // Enum.valueOf throws when the stored type string matches no constant.
                result.type = Messages.MessageTypes.valueOf(cursor.getString(ChatCursorAdapter.MessagesQuery.MESSAGE_TYPE));
                // Uses the same own-UUID test as bindView, so isMe here agrees with which bubble
                // side the row shows.
                result.isMe = myVmailUUIDs.contains( cursor.getString(ChatCursorAdapter.MessagesQuery.SENDER) );
                result.text = cursor.getString(ChatCursorAdapter.MessagesQuery.TEXT);
                result.senderUUID = cursor.getString(ChatCursorAdapter.MessagesQuery.SENDER);
            }//end if
        }//end if
        return result;
    }//end getMetaDataForPosition()
    //---------------------------------------------------------------------------------------------------

    @Override
    public boolean areAllItemsEnabled(){
        return false;
    }//end areAllItemsEnabled()
    //---------------------------------------------------------------------------------------------------

    @Override
    public boolean isEnabled(int pos) {
        // Header rows report disabled, so the list view does not treat them as clickable items.
        boolean result;
        if(getSections().containsKey(pos)){
            result = false;
        }//end if
        else{
            result = true;
        }//end else

        return result;
    }//end isEnabled()
    //---------------------------------------------------------------------------------------------------

    @Override
    protected void bindSeparatorView(View v, Context context, Object item) {
        DateViewHolder holder = (DateViewHolder) v.getTag();
        holder.date.setText((String) item);
    }//end bindSeparatorView()
    //---------------------------------------------------------------------------------------------------

    @Override
    protected View newSeparatorView(Context context, Object item, ViewGroup viewGroup) {
        DateViewHolder holder = new DateViewHolder();
        // The header is inflated with no parent and is marked not clickable and not enabled, which
        // matches isEnabled returning false for header positions.
        View view = _inflater.inflate(R.layout.message_list_date_conversation, null);
        view.setClickable(false);
        view.setEnabled(false);
        view.setTag(holder);
        holder.date = (TextView) view.findViewById(R.id.dateStamp_conversationList);
        return view;
    }//end newSeparatorView()
    //---------------------------------------------------------------------------------------------------

    @Override
    public View newView(final Context context, final Cursor cursor, final ViewGroup parent) {
        final View retView ;
        // Both bubbles are created once per row view and kept in the holder, so bindView only
        // switches their visibility and never inflates again.
        final View view = _inflater.inflate(R.layout.message_list_item_conversation,parent, false);
        if(view == null){
            retView = null;
        }//end if
        else{
            final ParentViewHolder holder = new ParentViewHolder();

            holder.rootView = (CheckableRelativeLayout) view.findViewById(R.id.root_view);

            // The left and right bubbles share one layout of child ids, so one helper builds both
            // holders.
            holder.leftHolder = initViewHolder(view.findViewById(R.id.left_bubble));
            holder.rightHolder = initViewHolder(view.findViewById(R.id.right_bubble));

            holder.resendButton = (Button) view.findViewById(R.id.resend);
            // The button's tag is set to the cursor position in bindView, which is what onClick
            // forwards.
            holder.resendButton.setOnClickListener(this);

            holder.deleteCheckbox = (CheckBox) view.findViewById(R.id.deletion_checkbox);
            view.setTag(holder);

            retView = view;
        }//end else

        return retView;
    }//end newView()
    //---------------------------------------------------------------------------------------------------

    @Override
    public void bindView(final View view, final Context context, final Cursor cursor) {
        // The view is one made by newView, so its tag is a ParentViewHolder.
        final ParentViewHolder parentViewHolder = (ParentViewHolder) view.getTag();
        final String chatUUID = cursor.getString(ChatCursorAdapter.MessagesQuery.CHAT_UUID);
        final String messageUUID = cursor.getString(ChatCursorAdapter.MessagesQuery.UUID);
        final String text = cursor.getString(ChatCursorAdapter.MessagesQuery.TEXT);
        final String fileName = cursor.getString(ChatCursorAdapter.MessagesQuery.FILE_NAME);
        final String extraData = cursor.getString(ChatCursorAdapter.MessagesQuery.EXTRA_DATA);
        final Messages.MessageTypes messageType = Messages.MessageTypes.valueOf(cursor.getString(ChatCursorAdapter.MessagesQuery.MESSAGE_TYPE));
        final float audioLength = cursor.getFloat(ChatCursorAdapter.MessagesQuery.AUDIO_LENGTH);
        final long date = cursor.getLong(ChatCursorAdapter.MessagesQuery.DATE_SENT);
        final String sender = cursor.getString(ChatCursorAdapter.MessagesQuery.SENDER);
        final int isRead = cursor.getInt(ChatCursorAdapter.MessagesQuery.IS_READ);
        final int iSyncState = cursor.getInt(ChatCursorAdapter.MessagesQuery.SYNC_STATE);
        final int isDownloaded = cursor.getInt(ChatCursorAdapter.MessagesQuery.IS_DOWNLOADED);
        final int isSendingFailed = cursor.getInt(ChatCursorAdapter.MessagesQuery.SENDING_FAILED);
        final int thumbnailWidth = cursor.getInt(ChatCursorAdapter.MessagesQuery.THUMBNAIL_WIDTH);
        final int thumbnailHeight = cursor.getInt(ChatCursorAdapter.MessagesQuery.THUMBNAIL_HEIGHT);
        final int code = cursor.getInt(ChatCursorAdapter.MessagesQuery.CODE);
        final String codeArgs = cursor.getString(ChatCursorAdapter.MessagesQuery.CODE_ARGS);
        final String avatarName = cursor.getString(ChatCursorAdapter.MessagesQuery.AVATAR);
        final String senderFirstName = cursor.getString(ChatCursorAdapter.MessagesQuery.FIRST_NAME);
        final String senderLastName = cursor.getString(ChatCursorAdapter.MessagesQuery.LAST_NAME);
        final long contactAvatarId = cursor.getLong(ChatCursorAdapter.MessagesQuery.CONTACT_AVATAR);

        // Stored as an int and mapped to the enum; only SYNC_COMPLETED matters below, for the sent
        // indicator.
        final Messages.SyncStates syncState = Messages.SyncStates.fromInt(iSyncState);

        // Decides the side: another sender uses the left bubble with an avatar, and the user's own
        // message uses the right bubble with a sent indicator.
        final boolean isMe = myVmailUUIDs.contains(sender);
        ChildViewHolder curHolder;
        // Each bind sets both bubbles' visibility, so a reused row never shows the side left over
        // from its previous message.
        if(!isMe){
            curHolder = parentViewHolder.leftHolder;

            parentViewHolder.rightHolder.rootBubbleView.setVisibility(View.GONE);
            parentViewHolder.leftHolder.rootBubbleView.setVisibility(View.VISIBLE);
        }
        else {
            curHolder = parentViewHolder.rightHolder;

            parentViewHolder.leftHolder.rootBubbleView.setVisibility(View.GONE);
            parentViewHolder.rightHolder.rootBubbleView.setVisibility(View.VISIBLE);
        }

        // A null value hides the view; an empty string still shows it.
        if(extraData != null){
            curHolder.extraData.setVisibility(View.VISIBLE);
            curHolder.extraData.setText(extraData);
        }//end if
        else{
            curHolder.extraData.setVisibility(View.GONE);
        }//end else

        if(!isMe){
            curHolder.avatar.setVisibility(View.VISIBLE);

            String uri2Display;

            // Avatar source in order: a stored avatar file under the avatar path, then the contact
            // photo thumbnail when its id is above 0, then the placeholder drawable.
            if( TextUtils.isEmpty(avatarName) == false ){
                final File avatarFile = new File( storageUtil.getAvatarPath() + avatarName );
                uri2Display = Uri.decode( Uri.fromFile(avatarFile).toString() );
            }//end if
            else{
                if(contactAvatarId > 0){
                    uri2Display = AddressBookUtils.getThumbPhotoUri(contactAvatarId);
                }//end if
                else{
                    uri2Display = noProfileUri;
                }//end else
            }//end else

            // The image loader fills the avatar view; the URI alone decides which of the three
            // sources is shown.
            _uImageLoader.displayImage(uri2Display, curHolder.avatar, _avatarOptions);

            curHolder.sentIndicator.setVisibility(View.GONE);
        }//end if
        else{
            curHolder.avatar.setVisibility(View.GONE);

            // Own messages show the sent indicator only once syncing has completed; any other
            // state hides it.
            if(syncState == Messages.SyncStates.SYNC_COMPLETED){
                curHolder.sentIndicator.setVisibility(View.VISIBLE);
            }
            else
            {
                curHolder.sentIndicator.setVisibility(View.GONE);
            }
        }//end else

        // System messages and chats with no addressee show neither the recipient icon nor the
        // name.
        final Addressee addressee = addresseeRetriever.getAddresseeForChatUUID(chatUUID);
        if(addressee == null || messageType == Messages.MessageTypes.System){
            curHolder.recipientType.setVisibility(View.GONE);
            curHolder.recipientName.setVisibility(View.GONE);
        }//end if
        else if(chatType != Chats.ChatTypes.Group){
            curHolder.recipientName.setVisibility(View.VISIBLE);
            curHolder.recipientType.setVisibility(View.VISIBLE);

            int bgResID = 0;

            // For UnknownType the name is hidden and bgResID stays 0, so the bubble background is
            // not set by this bind.
            switch (addressee.dataType) {
                case UnknownType:
                    curHolder.recipientName.setVisibility(View.GONE);
                    break;
                case VmailType:
                    curHolder.recipientName.setText(addressee.name);
                    curHolder.recipientType.setBackgroundResource(R.drawable.ic_sent_vmail);

                    if(isMe) {
                        bgResID = R.drawable.me_bubble_background_vmail;
                    } else {
                        bgResID = R.drawable.not_me_bubble_background;
                    }
                    break;
                case EmailType:
                    curHolder.recipientType.setBackgroundResource(R.drawable.ic_sent_email);
                    curHolder.recipientName.setText(addressee.dataValue);

                    if(isMe) {
                        bgResID = R.drawable.me_bubble_background_email;
                    } else {
                        bgResID = R.drawable.not_me_bubble_background;
                    }
                    break;
                case PhoneType:
                    curHolder.recipientType.setBackgroundResource(R.drawable.ic_sent_sms);
                    curHolder.recipientName.setText(addressee.dataValue);

                    if(isMe) {
                        bgResID = R.drawable.me_bubble_background_sms;
                    } else {
                        bgResID = R.drawable.not_me_bubble_background;
                    }
                    break;
            }// end switch

            // A bubble background is set only when one of the typed cases picked a resource.
            if(bgResID > 0)
                curHolder.bubble.setBackgroundResource(bgResID);

        }//end else if
        else{
            curHolder.recipientType.setVisibility(View.GONE);

            // In group chats the type icon is hidden, and messages from others show the sender's
            // display name built from first and last name.
            if(!isMe) {
                curHolder.recipientName.setVisibility(View.VISIBLE);
                final String senderName =  NamingUtils.getDisplayName(senderFirstName, senderLastName);
                curHolder.recipientName.setText(senderName);
            }
            else {
                curHolder.recipientName.setVisibility(View.GONE);
            }

        }//end else

        final String localizedTime = DateUtils.getLocalizedTimeString(date);

        curHolder.timeStamp.setText(localizedTime);
        curHolder.timeStamp.setVisibility(View.VISIBLE);

        curHolder.bubble.setVisibility(View.VISIBLE);
        // These tags hold the cursor position, not the list position, and onClick passes them on
        // unchanged.
        parentViewHolder.resendButton.setTag(cursor.getPosition());
        curHolder.bubble.setTag(cursor.getPosition());
        curHolder.avatar.setTag(cursor.getPosition());

        // A row reusing a view that was the playing audio bubble releases that bubble so audio
        // updates don't write over this message; an Audio row whose own file plays takes it back
        // below.
        if(AudioHelper.getCurrentPlayingAudioBubble() == curHolder.messageText){
            AudioHelper.setCurrentPlayingAudioBubble(null);
        }

        switch (messageType) {
            case Text:

                curHolder.messageImage.setVisibility(View.GONE);
                curHolder.systemMessage.setVisibility(View.GONE);
                curHolder.playPause.setVisibility(View.GONE);

                curHolder.messageText.setText(text);

                curHolder.messageText.setVisibility(View.VISIBLE);

                break;
            case Audio:
                curHolder.messageImage.setVisibility(View.GONE);
                curHolder.systemMessage.setVisibility(View.GONE);
                curHolder.playPause.setVisibility(View.VISIBLE);

                // Audio that has not been downloaded shows only the play/pause icon, with no text.
                if(isDownloaded != 0) {
                    // Taken together the two tests pass only while audio is playing and
                    // AudioHelper.fileName equals this row's file name; the bubble's text view is
                    // then registered so playback updates write into it.
                    if(AudioHelper.isPlaying() && (!AudioHelper.isPlaying() || TextUtils.equals(AudioHelper.fileName, fileName))) {
                        AudioHelper.setCurrentPlayingAudioBubble(curHolder.messageText);
                        AudioHelper.setPlayPauseIndicator(curHolder.playPause);
                    } else {
                        // The length is rounded up to whole seconds, so 3.2 shows as "4" followed
                        // by the seconds label and 0.0 shows as "0".
                        curHolder.messageText.setText((int) Math.ceil(audioLength) + " " + context.getString(R.string.seconds));
                    }

                    curHolder.messageText.setVisibility(View.VISIBLE);

                } else {
                    curHolder.messageText.setVisibility(View.GONE);
                }

                break;
            case Image:
                curHolder.messageText.setVisibility(View.GONE);
                curHolder.systemMessage.setVisibility(View.GONE);
                curHolder.playPause.setVisibility(View.GONE);
                curHolder.messageImage.setVisibility(View.VISIBLE);

                // The stored thumbnail size is applied only when both sides are positive;
                // otherwise the image keeps the layout size it had, which on a reused row may come
                // from an earlier message.
                if(thumbnailWidth > 0 && thumbnailHeight > 0)
                {
                    curHolder.messageImage.getLayoutParams().width = thumbnailWidth;
                    curHolder.messageImage.getLayoutParams().height = thumbnailHeight;
                }

                // A local file is loaded only when the download flag is set and a file name
                // exists; otherwise the camera drawable is shown in its place.
                if(isDownloaded != 0 && !TextUtils.isEmpty(fileName)) {
                    final String localPath = storageUtil.getImagesPath() + fileName;
                    final File imageFile = new File(localPath);
                    final String uri2Display = Uri.decode( Uri.decode( Uri.fromFile(imageFile).toString()));

                    final ImageAware imageAware = new ImageViewAware(curHolder.messageImage, false);
                    _uImageLoader.displayImage(uri2Display, imageAware, _imagesOptions);
                } else {
                    curHolder.messageImage.setImageDrawable(context.getResources().getDrawable(R.drawable.cam));
                }

                break;
            case Location:
                curHolder.systemMessage.setVisibility(View.GONE);
                curHolder.messageText.setVisibility(View.GONE);
                curHolder.playPause.setVisibility(View.GONE);

                curHolder.messageImage.setImageResource(R.drawable.location_icon);
                curHolder.messageImage.setVisibility(View.VISIBLE);
                // Location rows reset the image size to wrap content, undoing any thumbnail size
                // an earlier image message set on this view.
                curHolder.messageImage.getLayoutParams().height = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
                curHolder.messageImage.getLayoutParams().width = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
                break;
            // System rows show only the centred text: bubble, avatar, timestamp and media views
            // are all hidden.
            case System:
                curHolder.messageText.setVisibility(View.GONE);
                curHolder.messageImage.setVisibility(View.GONE);
                curHolder.avatar.setVisibility(View.GONE);
                curHolder.timeStamp.setVisibility(View.GONE);
                curHolder.bubble.setVisibility(View.GONE);
                curHolder.playPause.setVisibility(View.GONE);

                if(!TextUtils.isEmpty(text)) {
                    curHolder.systemMessage.setText(text);
                } else {
                    // With no stored text the line is built from the numeric code and its
                    // arguments through Attachments.
                    curHolder.systemMessage.setText(Attachments.combineCodeAndCodeArgs(code, codeArgs));
                }

                curHolder.systemMessage.setVisibility(View.VISIBLE);

                break;
        }

        // Runs on every bind of an unread row, so readIfNot may be called again for the same UUID
        // until the cursor shows it as read.
        if(isRead <= 0)
            messageReader.readIfNot(messageUUID);

        // READ gives the bubble its click handler and hides the checkbox; EDIT removes the handler
        // and shows the deletion checkbox for every type except System.
        ChatViewActivity.State currentState = stateRetriever.currentState();
        switch (currentState){
            case READ:
                parentViewHolder.deleteCheckbox.setVisibility(View.GONE);
                // setOnClickListener also makes the view clickable again, which undoes the
                // setClickable(false) from an earlier bind in EDIT state.
                curHolder.bubble.setOnClickListener(this);
                break;

            case EDIT:
                if(messageType != Messages.MessageTypes.System) {
                    parentViewHolder.deleteCheckbox.setVisibility(View.VISIBLE);
                } else {
                    parentViewHolder.deleteCheckbox.setVisibility(View.GONE);
                }

                // Without the listener and clickability, a tap in edit mode is not forwarded as an
                // item click.
                curHolder.bubble.setOnClickListener(null);
                curHolder.bubble.setClickable(false);

                break;
        }

        // The resend button's look follows the sending mode of the chat's addressee, and falls
        // back to the vmail style when there is no addressee.
        if(addressee != null){
            switch (ChatViewActivity.convertRecipientTypeToSendingMode(addressee.dataType)) {
                case VMAIL:
                    parentViewHolder.resendButton.setBackgroundResource(R.drawable.resend_button_vmail);
                    break;
                case EMAIL:
                    parentViewHolder.resendButton.setBackgroundResource(R.drawable.resend_button_email);
                    break;
                case SMS:
                    parentViewHolder.resendButton.setBackgroundResource(R.drawable.resend_button_sms);
                    break;
            }
        }//end if
        else{
            parentViewHolder.resendButton.setBackgroundResource(R.drawable.resend_button_vmail);
        }//end else

        // The button is visible only for messages whose sending-failed flag is above zero.
        if(isSendingFailed > 0) {
            parentViewHolder.resendButton.setVisibility(View.VISIBLE);
        } else {
            parentViewHolder.resendButton.setVisibility(View.GONE);
        }

    }//end bindView()
    //---------------------------------------------------------------------------------------------------

    public static interface ChatOnItemClickListener{
        /**
         * Receives the clicked view and the cursor position from its tag; header rows are not
         * counted in that position.
         */
        public void onItemClickInner(final View view, final int position);
    }//end ChatOnItemClickListener

    /*marks a message as read if it is not read yet*/
    public static interface MessageReader{
        /**
         * The message UUID passed in comes from the row's UUID column.
         */
        void readIfNot(String messageUUID);
    }

    /*provides the current state of the chat view*/
    public static interface StateRetriever{
        /**
         * Read once per bindView call.
         */
        ChatViewActivity.State currentState();
    }

    /*provides addressee information from chat uuid*/
    public static interface AddresseeRetriever{
        /**
         * May return null; bindView handles that by hiding the recipient views.
         */
        Addressee getAddresseeForChatUUID(final String chatUUID);
    }

    /*holds name, data value and data type*/
    public static class Addressee{
        public String name;
        public String dataValue;
        public Recipients.RecipientDataTypes dataType;

        public Addressee(final String name, final String dataValue, final Recipients.RecipientDataTypes dataType){
            // Null arguments become empty strings and UnknownType, so bindView can set text and
            // switch on dataType without null checks.
            this.name = name == null ? "" : name;
            this.dataValue = dataValue == null ? "" : dataValue;
            this.dataType = dataType == null ? Recipients.RecipientDataTypes.UnknownType : dataType;
        }
    }

    @Override
    public void onClick(View view) {

        // Only Integer tags, the cursor positions set in bindView, are forwarded; a click on a
        // view without such a tag does nothing.
        Object tag = view.getTag();
        if(tag instanceof Integer){
            _chatOnItemClickListener.onItemClickInner(view, (Integer) tag);
        }

    }//end onClick()
    //---------------------------------------------------------------------------------------------------

    private static class DateViewHolder {
        TextView date;
    }//end DateViewHolder
    //---------------------------------------------------------------------------------------------------

    private  class ParentViewHolder {

        /**
         * Held by the holder, though bindView in the shown code does not change it.
         */
        public CheckableRelativeLayout rootView;

        public ChildViewHolder leftHolder;

        public ChildViewHolder rightHolder;

        public Button resendButton;

        public CheckBox deleteCheckbox;
    }//end ParentViewHolder
    //---------------------------------------------------------------------------------------------------

    private class ChildViewHolder{
        /**
         * The bubble's outer view; its visibility picks which side of the row is shown.
         */
        View rootBubbleView;
        ImageView avatar;
        TextView recipientName;
        TextView systemMessage;
        ImageView sentIndicator;
        TextView messageText;
        RelativeLayout bubble;
        ImageView messageImage;
        TextView timeStamp;
        ImageView playPause;
        ImageView recipientType;
        TextView extraData;
    }
    //---------------------------------------------------------------------------------------------------

    public class MetaHolder{
        public String uuid;
        public String fileName;
        public int isDownloaded;
        public double latitude;
        public double longitude;
        public Messages.MessageTypes type;
        public boolean isMe;
        public String text;
        public String senderUUID;

        /**
         * Only the adapter can create instances, through getMetaDataForPosition.
         */
        private MetaHolder(){}
    }
    //---------------------------------------------------------------------------------------------------

    protected ChildViewHolder initViewHolder(final View rootBubbleView){
        // Looks up each child view once, so bindView never calls findViewById.
        ChildViewHolder childViewHolder = new ChildViewHolder();

        childViewHolder.rootBubbleView = rootBubbleView;
        childViewHolder.avatar = (ImageView) rootBubbleView.findViewById(R.id.avatar);
        // The avatar and bubble both report clicks to this adapter; bindView later replaces or
        // clears the bubble's listener depending on the chat state.
        childViewHolder.avatar.setOnClickListener(this);
        childViewHolder.recipientName = (TextView) rootBubbleView.findViewById(R.id.recipient_name);
        childViewHolder.systemMessage = (TextView) rootBubbleView.findViewById(R.id.system_message);
        childViewHolder.sentIndicator = (ImageView) rootBubbleView.findViewById(R.id.sent_indicator);
        childViewHolder.messageText = (TextView) rootBubbleView.findViewById(R.id.message_text);
        childViewHolder.bubble = (RelativeLayout) rootBubbleView.findViewById(R.id.bubble);
        childViewHolder.bubble.setOnClickListener(this);
        childViewHolder.messageImage = (ImageView) rootBubbleView.findViewById(R.id.message_image);
        childViewHolder.timeStamp = (TextView) rootBubbleView.findViewById(R.id.timestamp);
        childViewHolder.playPause = (ImageView) rootBubbleView.findViewById(R.id.bubble_play_pause);
        childViewHolder.recipientType = (ImageView) rootBubbleView.findViewById(R.id.recipient_type);
        childViewHolder.extraData = (TextView) rootBubbleView.findViewById(R.id.extra_data);

        return childViewHolder;
    }//end initViewHolder()
    //--------------------------------------------------------------------------------------------------

    public interface MessagesQuery {

        /**
         * Column indexes into the cursor, read by position, so they depend on the column order of
         * PROJECTION.
         */
        int ID = 0;
        int UUID = 1;
        int MESSAGE_TYPE = 2;
        int SENDER = 3;
        int DATE_SENT = 4;
        int IS_READ = 5;
        int TEXT = 6;
        int SYNC_STATE = 7;
        int IS_DOWNLOADED = 8;
        int FILE_NAME = 9;
        int AUDIO_LENGTH = 10;
        int LATITUDE = 11;
        int LONGITUDE = 12;
        int CODE = 13;
        int CODE_ARGS = 14;
        int AVATAR = 15;
        int CONTACT_AVATAR = 16;
        int FIRST_NAME = 17;
        int LAST_NAME = 18;
        int CHAT_UUID = 19;
        int SENDING_FAILED = 20;
        int EXTRA_DATA = 21;
        int THUMBNAIL_WIDTH = 22;
        int THUMBNAIL_HEIGHT = 23;

        /**
         * Messages are queried from the messages view URI exposed by the content provider.
         */
        public final static Uri CONTENT_URI = VmailContentProvider.MESSAGES_VIEW_URI;

        public final static String SORT_ORDER = "dateSent";
        /**
         * Takes one selection argument, the chat UUID, and always leaves out deleted messages.
         */
        public final static String SINGLE_CHAT_SELECTION = "isDeleted!=1 AND chatUUID=?";
        /**
         * Ends at the IN keyword, so a parenthesised list of chat UUIDs has to be appended to make
         * valid SQL.
         */
        public final static String MERGED_CHAT_SELECTION = "isDeleted!=1 AND chatUUID in";
        /**
         * Ends with AND, so another condition has to follow it.
         */
        public final static String EXCLUDE_DELETED = "isDeleted!=1 AND ";

        /**
         * The column order of this array is what the index constants above rely on.
         */
        public static final String[] PROJECTION = MessagesView.COLUMNS;
    }//end interface MessagesQuery

}//end class
