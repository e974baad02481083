/*
 * Shows one conversation as a message list fed by a cursor loader, with a sending fragment for
 * composing and a settings drawer. The conversation is a private, group or parent chat, chosen by
 * the chat UUID and mode in the launching intent. Three loaders share state. The messages loader
 * rebuilds _childChatUUIDsList, which the addressee loader, media export and read batching then
 * use. The chat settings loader sets the title, subtitle and sending mode and hands its model to
 * the drawer through chatSettingsDataProvider. A content observer, registered between onResume and
 * onPause, restarts these loaders when chats change. Sends go through MessagesManager with
 * sendMessageCallback, and SMS-mode messages are also texted once the server answers.
 */
package com.ixsafen.messages.chat.activities;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.ResultReceiver;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.app.NavUtils;
import android.support.v4.app.TaskStackBuilder;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.DrawerLayout;
import android.telephony.SmsManager;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.ixsafen.R;
import com.ixsafen.activities.BaseActionBarActivity;
import com.ixsafen.constants.GeneralConstants;
import com.ixsafen.database.contentProvider.VmailContentProvider;
import com.ixsafen.database.models.Attachments;
import com.ixsafen.database.models.Chats;
import com.ixsafen.database.models.ChatsToParentChats;
import com.ixsafen.database.models.Messages;
import com.ixsafen.database.models.Recipients;
import com.ixsafen.database.models.views.RecipientsWithChatsView;
import com.ixsafen.dialogs.BasicDialogFragment;
import com.ixsafen.dropbox.DropBoxDialogFragment;
import com.ixsafen.helpers.AttachmentsManager;
import com.ixsafen.helpers.AudioHelper;
import com.ixsafen.helpers.ChangesNotifier;
import com.ixsafen.helpers.ChatsManager;
import com.ixsafen.helpers.IntentsHelper;
import com.ixsafen.helpers.MessagesManager;
import com.ixsafen.helpers.RecipientsManager;
import com.ixsafen.helpers.SendingUtils;
import com.ixsafen.messages.chat.adapters.ChatCursorAdapter;
import com.ixsafen.messages.chat.fragments.ImagePreviewFragment;
import com.ixsafen.messages.chat.fragments.SendingFragment;
import com.ixsafen.messages.chat.loaders.AddresseeDataLoader;
import com.ixsafen.messages.chat.loaders.ChatSettingsDataLoader;
import com.ixsafen.messages.chat.settings.ChatSettingsDataModel;
import com.ixsafen.messages.chat.settings.fragments.ChatSettingsFragment;
import com.ixsafen.messages.chat.utils.ContentPickerStatePersister;
import com.ixsafen.notifications.NotificationCenter;
import com.ixsafen.remote.managers.RemoteRequestsManager;
import com.ixsafen.remote.parsing_models.RemoteResponse;
import com.ixsafen.remote.requests.RemoteRequest;
import com.ixsafen.remote.requests.RequestsChain;
import com.ixsafen.remote.requests.messages.SetMessagesAsRead;
import com.ixsafen.remote.requests.messages.send.BaseMessageSend;
import com.ixsafen.remote.requests.utils.RemoteUtils;
import com.ixsafen.remote.utils.RequestCallback;
import com.ixsafen.util.DataProvider;
import com.ixsafen.util.ListUtils;
import com.ixsafen.util.Logger;
import com.ixsafen.util.MixPanelTracker;
import com.ixsafen.util.PreferencesUtil;
import com.ixsafen.util.async.AsyncJob;
import com.ixsafen.util.async.AsyncResult;
import com.ixsafen.util.async.executors.DelayedExecutor;
import com.ixsafen.util.benchmark.ExecutionTracker;
import com.ixsafen.util.security.SimpleCrypto;

import eu.inmite.android.lib.dialogs.ISimpleDialogListener;
import eu.inmite.android.lib.dialogs.SimpleDialogFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Serves as the callback target for the list adapter, the sending fragment, the image preview, the
 * settings drawer and the simple dialogs, so most user interaction ends in methods of this class.
 * currentState decides whether list taps select rows for deletion.
 */
public class ChatViewActivity extends BaseActionBarActivity implements View.OnClickListener, ChatCursorAdapter.MessageReader, ChatCursorAdapter.ChatOnItemClickListener, ChatCursorAdapter.StateRetriever, SendingFragment.OnMessageSendListener, ChatCursorAdapter.AddresseeRetriever,
        ChatSettingsFragment.DrawerController, SendingFragment.SoftKeyboardController, SendingFragment.ImagePreviewer, ImagePreviewFragment.CloseHandler, ISimpleDialogListener, SendingFragment.StateChangeListener {

    /**
     * Key for the mode, used both in intent extras and in the settings fragment arguments. The
     * three mode values are positive because getExtras rejects a mode of zero or below, which is
     * also what an absent key leaves.
     */
    public static final String KEY_CHAT_MODE = "chatMode";
    public static final int PRIVATE_CHAT_MODE = 1;
    public static final int GROUP_CHAT_MODE = 2;
    public static final int PARENT_CHAT_MODE = 3;
    /**
     * Loader IDs; they only need to differ from each other within this activity's loader manager.
     */
    private static final int MESSAGE_LOADER = 61;
    private static final int CHAT_SETTINGS_LOADER = 63;
    private static final int ADDRESSEE_DATA_LOADER = 64;
    private ChatCursorAdapter conversationAdapter;
    protected State currentState = State.READ;
    private Button btnDeleteMessages;
    private Button btnCancelEdit;
    /**
     * Set by sendMessage or by a load that adds rows, and reset by the next messages
     * onLoadFinished, which then scrolls to the end.
     */
    private boolean mScrollToBottom = false;
    private String _chatUUID;
    private int _currentMode;
    /**
     * UUID of the adapter's last row, refreshed after every messages load.
     */
    private String _lastMessageUUID;
    private ListView conversationList;
    /**
     * Chat UUIDs whose messages are shown: only _chatUUID for private and group chats, the child
     * chat UUIDs for a parent chat. The messages loader clears and refills it; the addressee
     * loader, the media export item and the read task read it.
     */
    private List<String> _childChatUUIDsList = new ArrayList<>();
    private String _chatName;
    /**
     * UUID of the audio message being played, or empty when none; the playback handler in
     * onItemClickInner resets it when playback stops.
     */
    public String playingMessageId = "";
    protected ExecutionTracker messageLoadingTracker = new ExecutionTracker();
    protected SendingFragment sendingFragment;
    /**
     * Send arguments held while the SMS charges warning (request code 17) is open; sent on the
     * positive button, dropped on negative or neutral.
     */
    protected Bundle deferredMessageBundle;
    /**
     * UUID of the last message handed to the SMS sender; onActivityResult clears it for request
     * 16.
     */
    protected UUID smsMessageUUID;
    /**
     * Null until the chat settings load finishes. Before that, onMessageSend shows no SMS warning
     * and sendMessage queues no SMS UUID, since both compare this field with SMS.
     */
    protected GeneralConstants.SendingMode currentSendingMode;
    /**
     * Image from the launching intent, held until the chat settings have loaded so it goes out
     * with the right sending mode, then set back to null.
     */
    protected Uri sharedImageUri;
    /**
     * UUIDs of messages sent in SMS mode that wait for the server response; sendSmsForMessage
     * removes each before texting it.
     */
    protected Set<UUID> smsMessagesToSend = new TreeSet<>();
    protected ContentObserver chatCreatedContentObserver;
    /**
     * Single worker thread handed, together with the persister, to contentPickerStateExecutor.
     */
    protected ExecutorService localExecutor = Executors.newSingleThreadExecutor();
    protected ContentPickerStatePersister contentPickerStatePersister = new ContentPickerStatePersister();
    protected DelayedExecutor contentPickerStateExecutor = new DelayedExecutor(contentPickerStatePersister, localExecutor);
    protected DrawerLayout drawerLayout;
    protected View drawerContent;
    /**
     * Start offset for the next drawer slide animation on API levels below 11, where
     * TranslateAnimation replaces setTranslationX.
     */
    private float lastTranslate = 0.0f;
    /**
     * Floating image preview, or null when none is shown; preview and getImageUri refresh it from
     * the fragment manager by its tag.
     */
    protected ImagePreviewFragment previewFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // getExtras must run before anything else here: the title, the adapter's chat type, the
        // loaders and the settings arguments all need _chatUUID, _currentMode and _chatName. It
        // throws when a required extra is missing.
        super.onCreate(savedInstanceState);
        getExtras();
        getSupportActionBar().setTitle(_chatName);
        setContentView(R.layout.new_message);
        getWindow().setBackgroundDrawable(null);
        conversationList = (ListView) findViewById(R.id.chat_list_view);
        btnDeleteMessages = (Button) findViewById(R.id.deleteButton_messagesTab);
        btnCancelEdit = (Button) findViewById(R.id.cancelButton_messagesTab);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        final RelativeLayout mainContent = (RelativeLayout) findViewById(R.id.main_content);
        drawerContent = findViewById(R.id.chat_settings_place_holder);

        DrawerLayout.DrawerListener drawerListener = new DrawerLayout.SimpleDrawerListener() {

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                // Shifts the main content left by the visible part of the drawer. A 300 px drawer
                // at slideOffset 0.5 gives moveFactor -150; fully open gives -300.
                float moveFactor = (drawerContent.getWidth() * slideOffset) * -1;
                if (Build.VERSION.SDK_INT >= 11) {
                    mainContent.setTranslationX(moveFactor);
                } else {
                    // A zero-duration animation with fillAfter leaves the view at moveFactor;
                    // starting from lastTranslate makes each step continue from where the previous
                    // one ended.
                    TranslateAnimation anim = new TranslateAnimation(lastTranslate, moveFactor, 0.0f, 0.0f);
                    anim.setDuration(0);
                    anim.setFillAfter(true);
                    mainContent.startAnimation(anim);

                    lastTranslate = moveFactor;
                }
                // Any drawer movement dismisses the soft keyboard.
                hideSoftKeyboard();
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                // The menu items differ with the drawer open or closed (see onPrepareOptionsMenu),
                // so the menu is rebuilt on both transitions.
                supportInvalidateOptionsMenu();
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                supportInvalidateOptionsMenu();
            }

            @Override
            public void onDrawerStateChanged(int newState) {
            }
        };

        drawerLayout.setDrawerListener(drawerListener);

        // The addressee loader is given _childChatUUIDsList, which the messages loader fills in
        // its onCreateLoader.
        getSupportLoaderManager().initLoader(ADDRESSEE_DATA_LOADER, null, addresseeLoaderCallback);

        setUpConversationList();
        setUpListeners();
        initChatSettings();

        // currentState already starts as READ, so this call returns without touching the views.
        // The list keeps the CHOICE_MODE_NONE set in setUpConversationList.
        setState(State.READ);

        // setState(EDIT) and the first content picker restore use sendingFragment without a null
        // check; the other callers check it.
        sendingFragment = (SendingFragment) getSupportFragmentManager().findFragmentById(R.id.sending_fragment);

        // Runs on the main looper. It restarts the messages loader, which rebuilds
        // _childChatUUIDsList, then the addressee loader that reads that list, and finally reloads
        // the chat settings through the provider.
        chatCreatedContentObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
            @Override
            public void onChange(boolean selfChange) {
                getSupportLoaderManager().restartLoader(MESSAGE_LOADER, null, messagesLoaderCallback);
                getSupportLoaderManager().restartLoader(ADDRESSEE_DATA_LOADER, null, addresseeLoaderCallback);

                if (chatSettingsDataProvider != null) {
                    chatSettingsDataProvider.loadData();
                }
            }
        };
    }

    /**
     * The fragment becomes the provider's callback before loadData runs, so the first settings
     * result reaches it through onLoadFinished. The fragment also gets the mode and chat UUID as
     * arguments.
     */
    protected void initChatSettings() {
        ChatSettingsFragment chatSettingsFragment = ChatSettingsFragment.newInst();
        chatSettingsDataProvider.setCallback(chatSettingsFragment);

        Bundle args = new Bundle();
        args.putInt(ChatViewActivity.KEY_CHAT_MODE, _currentMode);
        args.putString("chatUUID", _chatUUID);
        chatSettingsFragment.setArguments(args);

        getSupportFragmentManager().beginTransaction().replace(R.id.chat_settings_place_holder, chatSettingsFragment).commit();

        chatSettingsDataProvider.loadData();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Records an analytics event with the account name each time the screen comes to the
        // foreground.
        MixPanelTracker.track(ChatViewActivity.class.getSimpleName(), "Email", PreferencesUtil.getAccountName());
        // Registered here and removed in onPause, so chat changes reload the screen only while it
        // is in the foreground. The true argument also matches descendant URIs.
        getContentResolver().registerContentObserver(VmailContentProvider.CHAT_CREATED, true, chatCreatedContentObserver);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops any audio playback when the screen is left.
        AudioHelper.release();

        getContentResolver().unregisterContentObserver(chatCreatedContentObserver);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_new_message, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        // With the drawer open, call and edit are hidden, and rename, add participant and leave
        // show only for group chats.
        if (drawerLayout.isDrawerOpen(drawerContent)) {
            menu.findItem(R.id.call_menu_item_new_message).setVisible(false);
            menu.findItem(R.id.edit_menu_item_new_message).setVisible(false);

            if (_currentMode == GROUP_CHAT_MODE) {
                menu.findItem(R.id.rename_chat).setVisible(true);
                menu.findItem(R.id.add_participant).setVisible(true);
                menu.findItem(R.id.leave_and_delete_chat).setVisible(true);
            } else {
                menu.findItem(R.id.rename_chat).setVisible(false);
                menu.findItem(R.id.add_participant).setVisible(false);
                menu.findItem(R.id.leave_and_delete_chat).setVisible(false);
            }
        } else {
            // Call is shown only when canCallBeMade finds a phone recipient in the loaded
            // settings.
            menu.findItem(R.id.call_menu_item_new_message).setVisible(canCallBeMade());
            menu.findItem(R.id.edit_menu_item_new_message).setVisible(true);
            menu.findItem(R.id.rename_chat).setVisible(false);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up first closes an open drawer; it navigates to the parent activity only when
                // the drawer is closed.
                if (drawerLayout.isDrawerOpen(drawerContent)) {
                    drawerLayout.closeDrawer(drawerContent);
                } else {
                    // This is called when the Home (Up) button is pressed
                    // in the Action Bar.
                    Intent upIntent = NavUtils.getParentActivityIntent(this);
                    if (NavUtils.shouldUpRecreateTask(this, upIntent)) {
                        // This activity is NOT part of this app's task, so create a new task
                        // when navigating up, with a synthesized back stack.
                        TaskStackBuilder.create(this)
                                // Add all of this activity's parents to the back stack
                                .addNextIntentWithParentStack(upIntent)
                                // Navigate up to the closest parent
                                .startActivities();
                    } else {
                        // This activity is part of this app's task, so simply
                        // navigate up to the logical parent activity.
                        startActivity(upIntent);
                        this.finish();
                    }
                }
                break;
            case R.id.call_menu_item_new_message:
                // With no numbers the item is reported unhandled; with one the number is dialled
                // directly; with several a chooser dialog opens, and its selected index picks from
                // this same list.
                final List<String> items = getPhoneNumber2Call();
                if (items.size() <= 0) {
                    handled = false;
                } else if (items.size() == 1) {
                    IntentsHelper.callPhone(this, items.get(0));
                    handled = false;
                } else {
                    BasicDialogFragment.Builder callDialogBuilder = new BasicDialogFragment.Builder();
                    callDialogBuilder.setTitle("Please choose number to call").setItems(items).setOnClickListener(new BasicDialogFragment.OnClickListener() {
                        @Override
                        public void okClicked(DialogInterface dialog, int which, View mainContent, Bundle args) {
                            IntentsHelper.callPhone(ChatViewActivity.this, items.get(which));
                        }

                        @Override
                        public void cancelClicked(DialogInterface dialog, int which, View mainContent, Bundle args) {
                        }
                    });
                    callDialogBuilder.build().show(getSupportFragmentManager(), "numberChooserDialog");
                }
                break;
            case R.id.edit_menu_item_new_message:
                setState(State.EDIT);
                break;
            case R.id.chat_settings:
                if (drawerLayout.isDrawerOpen(drawerContent)) {
                    drawerLayout.closeDrawer(drawerContent);
                } else {
                    drawerLayout.openDrawer(drawerContent);
                }
                break;
            case R.id.save_chat_media_to_dropbox:
                // Attachments are gathered for every chat in _childChatUUIDsList, so a parent chat
                // exports the media of all its children, as listed by the last messages load.
                List<Attachments> attachmentsList = AttachmentsManager.getAttachmentsForChatUUIDs(_childChatUUIDsList);
                List<String> attachmentsFilePaths = AttachmentsManager.getFilePathsForAttachments(attachmentsList);
                DropBoxDialogFragment dropBoxDialogFragment = DropBoxDialogFragment.newInstance(attachmentsFilePaths);
                dropBoxDialogFragment.show(getSupportFragmentManager(), "dropBoxDialogFragment");
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        MenuInflater inflater = getMenuInflater();

        // Only the view tagged listview gets this menu. The list position is converted with
        // getRealItemPosition before the metadata lookup.
        if (v.getTag().equals("listview")) {
            AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
            int realPosition = conversationAdapter.getRealItemPosition(info.position);
            ChatCursorAdapter.MetaHolder metaHolder = conversationAdapter.getMetaDataForPosition(realPosition);
            if (metaHolder != null) {
                // System messages get no context menu; the copy item is visible only for text
                // messages.
                if (metaHolder.type == Messages.MessageTypes.System) {
                    return;
                }

                inflater.inflate(R.menu.chat_view_context_menu, menu);

                if (metaHolder.type == Messages.MessageTypes.Text) {
                    menu.findItem(R.id.copy_to_clipboard).setVisible(true);
                } else {
                    menu.findItem(R.id.copy_to_clipboard).setVisible(false);
                }
            }
        }
    }

    @SuppressWarnings("deprecation")
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        boolean handled = false;
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        // When no UUID is found, the error is only logged and the item stays unhandled.
        final String messageUUID = conversationAdapter.getItemUUID(info.position);

        if (TextUtils.isEmpty(messageUUID)) {
            Logger.e("No data error ", "No message UUID for list position " + String.valueOf(info.position));
        } else {
            switch (item.getItemId()) {
                case R.id.copy_to_clipboard:
                    int realPosition = conversationAdapter.getRealItemPosition(info.position);
                    ChatCursorAdapter.MetaHolder metaHolder = conversationAdapter.getMetaDataForPosition(realPosition);
                    // Copies nothing when the text is null, and then reports the item as
                    // unhandled.
                    if (metaHolder.text != null) {
                        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        clipboard.setText(metaHolder.text);
                        handled = true;
                    }
                    break;
                case R.id.deleteMessage_conversationMessageMenu:
                    BasicDialogFragment.Builder builder = new BasicDialogFragment.Builder();
                    builder.setTitle(getString(R.string.delete_confirmation)).setMessage(getString(R.string.message_delete_warning)).setOnClickListener(new BasicDialogFragment.OnClickListener() {
                        @Override
                        public void okClicked(DialogInterface dialog, int which, View mainContent, Bundle args) {
                            // The deletion is requested, and a message change is announced at once
                            // without waiting for the request callback, which only logs the
                            // outcome.
                            MessagesManager.markUnMarkAsDeletedMessage(messageUUID, true, new RequestCallback<RemoteRequest>() {
                                @Override
                                public void onResult(RemoteRequest request, AsyncResult asyncResult) {
                                    Logger.i("Message deletion OK");
                                }

                                @Override
                                public void onError(RemoteRequest request, Exception error) {
                                    Logger.i("Message deletion FAILED");
                                }
                            });
                            ChangesNotifier.notifyMessageChange();
                        }

                        @Override
                        public void cancelClicked(DialogInterface dialog, int which, View mainContent, Bundle args) {
                        }
                    });
                    builder.build().show(getSupportFragmentManager(), "deleteConfirmationDialog");
                    handled = true;
                    break;
                default:
                    handled = super.onContextItemSelected(item);
                    break;
            }
        }

        return handled;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Request 11 adds the returned recipients to the chat, but only on RESULT_OK and only
            // in group mode; no callback is passed.
            case 11:
                if (resultCode == Activity.RESULT_OK) {
                    if (_currentMode == GROUP_CHAT_MODE) {
                        ArrayList<String> recipients2Add = data.getStringArrayListExtra("recipientToAdd");
                        RemoteRequestsManager.addParticipants2Chat(_chatUUID, recipients2Add, null);
                    }
                }
                break;
            // For request 16, success simply forgets the pending SMS UUID. Any other result first
            // records a user cancellation in that message's extra data.
            case 16:
                if (resultCode == Activity.RESULT_OK) {
                    smsMessageUUID = null;
                } else if (smsMessageUUID != null) {
                    MessagesManager.updateMessageExtraData(smsMessageUUID, getString(R.string.sms_cancelled_by_user));
                    smsMessageUUID = null;
                }
                break;
        }
    }

    public void hideSoftKeyboard() {
        // Without a focused view that holds a window token, nothing is hidden.
        if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
            IBinder windowToken = getCurrentFocus().getWindowToken();
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(windowToken, 0);
        }
    }

    public void showSoftKeyboard() {
        if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // Shows the keyboard for the sending fragment's input. When the input method reports
            // RESULT_SHOWN, the list scrolls to the end so the latest messages stay visible above
            // the keyboard.
            inputMethodManager.showSoftInput(sendingFragment.getMessageInput(), 0, new ResultReceiver(new Handler(Looper.getMainLooper())) {
                @Override
                protected void onReceiveResult(int resultCode, Bundle resultData) {
                    super.onReceiveResult(resultCode, resultData);
                    switch (resultCode) {
                        case InputMethodManager.RESULT_SHOWN:
                            scrollToTheEnd();
                            break;
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.deleteButton_messagesTab:
                // UUIDs are read from the cursor now, before the dialog opens, because both dialog
                // buttons call setState(READ), which clears the checked positions.
                SparseBooleanArray checkedItemsList = conversationList.getCheckedItemPositions();
                final List<String> message2DeleteUUIDList = new ArrayList<>();
                List<Integer> checkedItemsPositions = ListUtils.getCheckedItemsPositions(checkedItemsList);

                for (Integer checkedItemPosition : checkedItemsPositions) {
                    message2DeleteUUIDList.add((((Cursor) conversationAdapter.getItem(checkedItemPosition)).getString(ChatCursorAdapter.MessagesQuery.UUID)));
                }

                BasicDialogFragment.Builder deleteBuilder = new BasicDialogFragment.Builder();
                deleteBuilder.setTitle(getString(R.string.delete_confirmation)).setMessage(getString(R.string.message_delete_warning)).setOnClickListener(new BasicDialogFragment.OnClickListener() {
                    @Override
                    public void okClicked(DialogInterface dialog, int which, View mainContent, Bundle args) {
                        setState(State.READ);
                        // No callback is passed, so the outcome of the remote deletion is not
                        // reported here.
                        MessagesManager.markUnMarkAsDeletedMessagesByUUID(message2DeleteUUIDList, true, null);
                    }

                    @Override
                    public void cancelClicked(DialogInterface dialog, int which, View mainContent, Bundle args) {
                        setState(State.READ);
                        Logger.i("Delete CANCEL clicked");
                    }
                });

                deleteBuilder.build().show(getSupportFragmentManager(), "messageDeletionDialog");
                break;
            case R.id.cancelButton_messagesTab:
                setState(State.READ);
                break;
        }
    }

    @Override
    public void onItemClickInner(View view, int position) {
        // An avatar tap opens the sender's details, and a resend tap retries the message with
        // sendMessageCallback. Other taps act by message type, and images and audio act only when
        // isDownloaded is above zero.
        final ChatCursorAdapter.MetaHolder metaHolder = conversationAdapter.getMetaDataForPosition(position);
        if (metaHolder != null) {
            switch (view.getId()) {
                case R.id.avatar:
                    IntentsHelper.RecipientDetails(this, metaHolder.senderUUID);
                    break;
                case R.id.resend:
                    MessagesManager.resendMessage(metaHolder.uuid, sendMessageCallback);
                    break;
                default:
                    switch (metaHolder.type) {
                        case Location:
                            IntentsHelper.MapView(this, metaHolder.latitude, metaHolder.longitude);
                            break;
                        case Image:
                            if (metaHolder.isDownloaded > 0) {
                                IntentsHelper.ViewImageExternalViewer(this, metaHolder.fileName);
                            }
                            break;
                        case Audio:
                            if (metaHolder.isDownloaded > 0) {
                                TextView p_duration = (TextView) (view.findViewById(R.id.message_text));
                                ImageView play = (ImageView) (view.findViewById(R.id.bubble_play_pause));

                                if (p_duration != null && play != null) {
                                    // Clears the shared playingMessageId when playback stops, but
                                    // only if it still names this message, so a newer playback's
                                    // ID is kept.
                                    Handler playbackHandler = new Handler() {
                                        @Override
                                        public void handleMessage(Message msg) {
                                            if (msg.obj == GeneralConstants.AUDIO.PLAYBACK_STOPPED) {
                                                if (TextUtils.equals(playingMessageId, metaHolder.uuid)) {
                                                    playingMessageId = "";
                                                }
                                            }
                                        }
                                    };

                                    // A tap while any audio plays stops it, even when it is
                                    // another message. Otherwise this message starts, through the
                                    // earpiece or the speaker as the preference says.
                                    if (AudioHelper.isPlaying()) {
                                        AudioHelper.release();
                                    } else {
                                        boolean playThroughEarpiece = PreferencesUtil.playSoundThroughEarPiece();
                                        AudioHelper.playReceivedMessage(metaHolder.fileName, p_duration, play, playbackHandler, playThroughEarpiece);
                                    }
                                }
                            }
                            break;
                    }
                    break;
            }
        }
    }

    @Override
    public void onPositiveButtonClicked(int requestCode) {
        // 17 is the request code given to the SMS warning dialog in onMessageSend. Confirming
        // records that the warning was shown, so later sends skip it, then sends the held bundle.
        if (requestCode == 17 && deferredMessageBundle != null) {
            PreferencesUtil.setWasSmsWarningShown(true);
            sendMessage(deferredMessageBundle);
        }
    }

    @Override
    public void onNegativeButtonClicked(int requestCode) {
        if (requestCode == 17) {
            deferredMessageBundle = null;
        }
    }

    @Override
    public void onNeutralButtonClicked(int requestCode) {
        // A neutral dismissal counts as cancelling the held send.
        onNegativeButtonClicked(requestCode);
    }

    @Override
    public void onMessageSend(Messages.MessageTypes messageType, Bundle args) {
        // Completes the bundle with the chat UUID, the message type and the parent flag; for
        // example, PARENT_CHAT_MODE stores isParent true.
        args.putString("chatUUID", _chatUUID);
        args.putSerializable("messageType", messageType);
        boolean isParent = false;
        if (_currentMode == PARENT_CHAT_MODE) {
            isParent = true;
        }
        args.putBoolean("isParent", isParent);

        // In SMS mode, a send made before the warning has ever been accepted is held here. The
        // user's answer arrives in onPositiveButtonClicked or onNegativeButtonClicked.
        if (currentSendingMode == GeneralConstants.SendingMode.SMS && !PreferencesUtil.getWasSmsWarningShown()) {
            deferredMessageBundle = args;
            SimpleDialogFragment.
                    createBuilder(this, getSupportFragmentManager()).
                    setTitle(R.string.warning_title).
                    setMessage(R.string.sms_charges_may_apply_warning).
                    setPositiveButtonText(R.string.ok).
                    setNegativeButtonText(R.string.cancel).
                    setRequestCode(17).
                    show();
        } else {
            sendMessage(args);
        }
    }

    protected void sendMessage(Bundle args) {
        // A null result means nothing was queued, so the user is told and no scroll or SMS
        // bookkeeping follows.
        Messages sentMessage = MessagesManager.sendMessage(args, sendMessageCallback);

        if (sentMessage == null) {
            Toast.makeText(this, "Message was not sent", Toast.LENGTH_LONG).show();
        } else {
            if (currentSendingMode == GeneralConstants.SendingMode.SMS) {
                // The UUID is kept so that sendMessageCallback can text this message once the
                // server returns it.
                smsMessagesToSend.add(sentMessage.uuid);
            }

            mScrollToBottom = true;
        }
    }

    @Override
    public void preview(Uri imageUri) {
        // A preview already added under this tag only changes its image. Otherwise a floating
        // preview is added with commitAllowingStateLoss, so this works even after state has been
        // saved. Either way, the sending fragment switches to ImagePreview.
        previewFragment = (ImagePreviewFragment) getSupportFragmentManager().findFragmentByTag("imagePreviewFragment");

        if (previewFragment == null) {
            previewFragment = new ImagePreviewFragment();
            Bundle args = new Bundle();
            args.putParcelable("imageUri", imageUri);
            args.putInt("mode", ImagePreviewFragment.FLOATING);
            previewFragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().replace(R.id.overlay_fragment_container, previewFragment, "imagePreviewFragment").commitAllowingStateLoss();
        } else {
            previewFragment.changeImage(imageUri);
        }

        if (sendingFragment != null) {
            sendingFragment.setState(SendingFragment.State.ImagePreview);
        }
    }

    @Override
    public Uri getImageUri() {
        previewFragment = (ImagePreviewFragment) getSupportFragmentManager().findFragmentByTag("imagePreviewFragment");
        return previewFragment != null ? previewFragment.getImageUri() : null;
    }

    @Override
    public void close() {
        onCloseClicked(getSupportFragmentManager().findFragmentByTag("imagePreviewFragment"));
    }

    @Override
    public boolean onCloseClicked(Fragment fragment) {
        boolean canClose = true;

        if (fragment != null) {
            getSupportFragmentManager().beginTransaction().remove(fragment).commit();
            canClose = false;
        }

        if (sendingFragment != null) {
            sendingFragment.setState(SendingFragment.State.MediaExpanded);
        }

        previewFragment = null;
        return !canClose;
    }

    private void getExtras() {
        Bundle extras = getIntent().getExtras();
        // Extras are required: a missing bundle, an empty chatUUID or a mode of zero or below
        // throws IllegalArgumentException out of onCreate.
        if (extras == null) {
            throw new IllegalArgumentException("No extras were passed. Can't start activity.");
        }

        if (extras.containsKey("chatUUID")) {
            _chatUUID = extras.getString("chatUUID");
        }

        if (extras.containsKey(ChatViewActivity.KEY_CHAT_MODE)) {
            _currentMode = extras.getInt(ChatViewActivity.KEY_CHAT_MODE);
        }

        if (extras.containsKey("chatName")) {
            // An empty name falls back to a placeholder string. If the key is absent, _chatName
            // stays null until the settings load calls updateChatName.
            _chatName = extras.getString("chatName");
            if (TextUtils.isEmpty(_chatName)) {
                _chatName = getString(R.string.unknown_chat_name);
            }
        }

        if (extras.containsKey("sharedImageUri")) {
            // The shared image is sent once the chat settings have loaded the sending mode (see
            // chatSettingsLoaderCallback).
            sharedImageUri = extras.getParcelable("sharedImageUri");
        }

        if (TextUtils.isEmpty(_chatUUID)) {
            throw new IllegalArgumentException("No chatUUID was provided. Provide one");
        }
        if (_currentMode <= 0) {
            throw new IllegalArgumentException("No mode was specified");
        }

    }

    private void setUpConversationList() {

        // The activity is passed as the adapter's reader, click listener, state retriever and
        // addressee retriever, and the mode is mapped to a chat type for the adapter.
        conversationAdapter = new ChatCursorAdapter(this, R.layout.message_list_item_conversation, this, this, this, this, convertModeToChatType(_currentMode));
        conversationList.setChoiceMode(AbsListView.CHOICE_MODE_NONE);
        conversationList.setAdapter(conversationAdapter);

        AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Read marking is paused during touch scrolling and flinging and resumed when the
                // list is idle. The executor is null whenever no read batch is pending.
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        if (setAsReadExecutor != null) {
                            setAsReadExecutor.resume();
                        }
                        break;

                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        if (setAsReadExecutor != null) {
                            setAsReadExecutor.pause();
                        }
                        break;

                    case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                        if (setAsReadExecutor != null) {
                            setAsReadExecutor.pause();
                        }
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        };

        // The image loader wrapper pauses image loading during scroll and fling and forwards every
        // scroll event to onScrollListener.
        PauseOnScrollListener listener = new PauseOnScrollListener(ImageLoader.getInstance(), true, true, onScrollListener);
        conversationList.setOnScrollListener(listener);

        conversationList.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false lets the list still handle the touch after the keyboard is
                // dismissed.
                hideSoftKeyboard();
                return false;
            }
        });

        registerForContextMenu(conversationList);
        // Starts the messages loader, which also fills _childChatUUIDsList.
        reloadConversation();
    }

    private void setUpListeners() {
        btnDeleteMessages.setOnClickListener(this);
        btnCancelEdit.setOnClickListener(this);
    }

    private void updateChatName(String newValue) {
        _chatName = newValue;
        getSupportActionBar().setTitle(newValue);
    }

    private void updateCurrentRecipientName(RecipientsWithChatsView chatWithRecipient) {
        // Recipients that are not Vmail show their raw data value, such as a phone number. Vmail
        // recipients show the first name, else the last name, else the data value.
        if (chatWithRecipient.recipientDataType != Recipients.RecipientDataTypes.VmailType) {
            getSupportActionBar().setSubtitle(chatWithRecipient.recipientDataValue);
        } else {
            String subtitle;
            if (!TextUtils.isEmpty(chatWithRecipient.recipientFirstName)) {
                subtitle = chatWithRecipient.recipientFirstName;
            } else if (!TextUtils.isEmpty(chatWithRecipient.recipientLastName)) {
                subtitle = chatWithRecipient.recipientLastName;
            } else {
                subtitle = chatWithRecipient.recipientDataValue;
            }
            getSupportActionBar().setSubtitle(subtitle);
        }
    }

    public void reloadConversation() {
        // restartLoader replaces any earlier messages load, so the selection and the chat UUID
        // list are rebuilt from current data.
        getSupportLoaderManager().restartLoader(MESSAGE_LOADER, null, messagesLoaderCallback);
    }

    protected LoaderManager.LoaderCallbacks<Cursor> messagesLoaderCallback = new LoaderManager.LoaderCallbacks<Cursor>() {
        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
            String selection = null;
            String[] args2 = null;
            // Cleared here and refilled below, so each load replaces the set of chats shown.
            _childChatUUIDsList.clear();
            switch (_currentMode) {
                case PRIVATE_CHAT_MODE:
                case GROUP_CHAT_MODE:
                    // Private and group chats query their single chat through a bound argument.
                    selection = "isDeleted!=1 AND chatUUID=?";
                    args2 = new String[]{_chatUUID};
                    _childChatUUIDsList.add(_chatUUID);
                    break;
                case PARENT_CHAT_MODE:
                    List<ChatsToParentChats> child2ParentList = ChatsManager.getChildChatsForParent(_chatUUID);
                    List<String> childChatUUIDsListQuoted = new ArrayList<>();
                    if (child2ParentList != null && child2ParentList.size() > 0) {
                        for (ChatsToParentChats child2Parent : child2ParentList) {
                            // A parent chat puts each child UUID in double quotes and joins them
                            // into an IN list, with no bound arguments. For example, children A
                            // and B give chatUUID in("A","B").
                            childChatUUIDsListQuoted.add("\"" + child2Parent.childChat.uuid + "\"");
                            _childChatUUIDsList.add(child2Parent.childChat.uuid);
                        }
                    }

                    // The persister also gets the parent chat's own UUID, besides the children
                    // added below.
                    contentPickerStatePersister.addUUID(_chatUUID);

                    selection = "isDeleted!=1 AND chatUUID in(" + TextUtils.join(",", childChatUUIDsListQuoted) + ")";
                    break;
            }

            contentPickerStatePersister.addAll(_childChatUUIDsList);
            messageLoadingTracker.start();

            // Messages come ordered by dateSent, oldest first, so the end of the list is the
            // newest.
            return new CursorLoader(ChatViewActivity.this, ChatCursorAdapter.MessagesQuery.CONTENT_URI, ChatCursorAdapter.MessagesQuery.PROJECTION, selection, args2, "dateSent");
        }

        @Override
        public void onLoadFinished(final Loader<Cursor> loader, Cursor data) {
            if (messageLoadingTracker.isStarted()) {
                messageLoadingTracker.logForTagAndReset("Messages cursor loading took ");
            }

            // Scrolls to the end when the new data yields more rows than the adapter now shows.
            // With 12 rows shown and a new cursor of 11 messages in 2 sections, 11 + 2 = 13 > 12,
            // so the list scrolls.
            if (conversationAdapter.getCount() < data.getCount() + conversationAdapter.getSections().keySet().size()) {
                mScrollToBottom = true;
            }

            conversationAdapter.swapCursor(data);
            conversationAdapter.notifyDataSetChanged();
            // Remembers the UUID of the last row after the cursor swap.
            _lastMessageUUID = conversationAdapter.getItemUUID(conversationAdapter.getCount() - 1);

            // The flag is reset before scrolling, so each send or growth causes one scroll.
            if (mScrollToBottom) {
                mScrollToBottom = false;
                scrollToTheEnd();
            }
        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader) {
            conversationAdapter.swapCursor(null);
        }
    };

    protected LoaderManager.LoaderCallbacks<List<RecipientsWithChatsView>> addresseeLoaderCallback = new LoaderManager.LoaderCallbacks<List<RecipientsWithChatsView>>() {

        @Override
        public Loader<List<RecipientsWithChatsView>> onCreateLoader(int id, Bundle args) {
            if (id == ADDRESSEE_DATA_LOADER) {
                // Any other ID gets no loader.
                return new AddresseeDataLoader(ChatViewActivity.this, _childChatUUIDsList);
            }
            return null;
        }

        @Override
        public void onLoadFinished(Loader<List<RecipientsWithChatsView>> loader, List<RecipientsWithChatsView> data) {
            // Null or empty data keeps the previous cache and leaves the list as it is.
            if (data != null && data.size() > 0) {
                switch (loader.getId()) {
                    case ADDRESSEE_DATA_LOADER:
                        cacheChatUUID2Addressee.clear();
                        for (RecipientsWithChatsView recipientWChat : data) {
                            String addresseeName = "";
                            // The name is the first name plus a space and the last name, so Ann
                            // and Lee give Ann Lee. With neither, the recipient's data value is
                            // used; if that is empty too, a fixed Unknown name.
                            addresseeName += !TextUtils.isEmpty(recipientWChat.recipientFirstName) ? recipientWChat.recipientFirstName : "";
                            addresseeName += !TextUtils.isEmpty(recipientWChat.recipientLastName) ? " " + recipientWChat.recipientLastName : "";
                            if (TextUtils.isEmpty(addresseeName)) {
                                addresseeName = recipientWChat.recipientDataValue;
                            }

                            if (TextUtils.isEmpty(addresseeName)) {
                                addresseeName = "Unknown name";
                            }

                            // Keyed by chat UUID so the adapter can resolve each child chat's
                            // addressee through getAddresseeForChatUUID; a later entry for the
                            // same chat overwrites an earlier one.
                            cacheChatUUID2Addressee.put(recipientWChat.chatUUID, new ChatCursorAdapter.Addressee(addresseeName, recipientWChat.recipientDataValue, recipientWChat.recipientDataType));
                        }

                        // The list is redrawn only when it has rows on which to show the new
                        // names.
                        if (conversationAdapter.getCursor() != null && conversationAdapter.getCursor().getCount() > 0) {
                            conversationAdapter.notifyDataSetChanged();
                        }
                        break;
                }
            }
        }

        @Override
        public void onLoaderReset(Loader<List<RecipientsWithChatsView>> loader) {

        }
    };

    protected LoaderManager.LoaderCallbacks<ChatSettingsDataModel> chatSettingsLoaderCallback = new LoaderManager.LoaderCallbacks<ChatSettingsDataModel>() {
        @Override
        public Loader<ChatSettingsDataModel> onCreateLoader(int id, Bundle args) {
            return new ChatSettingsDataLoader(ChatViewActivity.this, _chatUUID);
        }

        @Override
        public void onLoadFinished(Loader<ChatSettingsDataModel> loader, ChatSettingsDataModel data) {
            switch (loader.getId()) {
                case CHAT_SETTINGS_LOADER:
                    // The current recipient drives the title and, for non-group chats, the
                    // subtitle and sending mode; group chats send in VMAIL mode. With no current
                    // recipient, currentSendingMode keeps its earlier value.
                    RecipientsWithChatsView chatWithRecipient = RecipientsManager.getCurrentRecipientFromList(data.recipientsWithChatsViews);
                    if (chatWithRecipient != null) {
                        updateChatName(chatWithRecipient.getViewChatName());

                        if (chatWithRecipient.chatType != Chats.ChatTypes.Group) {
                            updateCurrentRecipientName(chatWithRecipient);
                            currentSendingMode = RecipientsManager.convertRecipientTypeToSendingMode((chatWithRecipient.recipientDataType));
                        } else {
                            currentSendingMode = GeneralConstants.SendingMode.VMAIL;
                        }

                        // The saved content picker state is applied only on the first load that
                        // carries one, so later reloads do not override what the user has opened
                        // since.
                        if (chatWithRecipient.contentPickerState != null && !isSendingFragmentInitialized) {
                            sendingFragment.setState(chatWithRecipient.contentPickerState);
                            isSendingFragmentInitialized = true;
                        }
                    }

                    if (sendingFragment != null) {
                        sendingFragment.setCurrentSendingMode(currentSendingMode);
                    }

                    // A shared image goes out once, with the mode just loaded, after this callback
                    // so that the SMS warning dialog may be shown.
                    if (sharedImageUri != null) {
                        final Uri imageUri = sharedImageUri;
                        sharedImageUri = null;
                        conversationList.post(new Runnable() {
                            @Override
                            public void run() {
                                sendShareImage(imageUri);
                            }
                        });
                    }

                    // Stores the model for canCallBeMade and getPhoneNumber2Call, then passes it
                    // to the drawer fragment registered in initChatSettings.
                    chatSettingsDataProvider.setData(data);
                    if (chatSettingsDataProvider.getCallback() != null) {
                        chatSettingsDataProvider.getCallback().onLoadFinished(data);
                    }
                    break;
            }
        }

        @Override
        public void onLoaderReset(Loader<ChatSettingsDataModel> loader) {

        }
    };
    /**
     * Set once the saved content picker state has been applied to the sending fragment.
     */
    private boolean isSendingFragmentInitialized = false;

    /**
     * Shares the settings model between this activity and the drawer. loadData creates the loader
     * on first use and restarts it if it exists but is stopped; a running loader is left alone.
     */
    DataProvider<ChatSettingsDataModel> chatSettingsDataProvider = new DataProvider<ChatSettingsDataModel>() {

        @Override
        public void loadData() {
            Loader chatSettingsLoader = getSupportLoaderManager().getLoader(CHAT_SETTINGS_LOADER);
            if (chatSettingsLoader == null) {
                getSupportLoaderManager().initLoader(CHAT_SETTINGS_LOADER, null, chatSettingsLoaderCallback);
            } else if (!chatSettingsLoader.isStarted()) {
                getSupportLoaderManager().restartLoader(CHAT_SETTINGS_LOADER, null, chatSettingsLoaderCallback);
            }
        }

    };

    protected void setState(State newState) {
        // Switching to the state already in effect does nothing.
        if (currentState != newState) {
            LinearLayout deleteBar = (LinearLayout) findViewById(R.id.delete_bar);

            switch (newState) {
                case READ:
                    // Leaving edit mode drops the selection, resets and disables the delete
                    // button, hides the delete bar and removes the item click listener.
                    conversationList.setChoiceMode(AbsListView.CHOICE_MODE_NONE);
                    conversationList.clearChoices();
                    btnDeleteMessages.setText(getString(R.string.delete_label_zero));
                    btnDeleteMessages.setEnabled(false);
                    deleteBar.setVisibility(View.GONE);
                    conversationList.setOnItemClickListener(null);
                    break;
                case EDIT:
                    conversationList.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
                    deleteBar.setVisibility(View.VISIBLE);
                    conversationList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // The label shows the checked count; for example, 3 checked rows give
                            // the delete label followed by (3). With none checked, the button is
                            // disabled.
                            int checkedItemsCount = conversationList.getCheckedItemIds().length;
                            String label = getString(R.string.delete_label) + " (" + String.valueOf(checkedItemsCount) + ") ";

                            btnDeleteMessages.setText(label);
                            if (checkedItemsCount <= 0) {
                                btnDeleteMessages.setEnabled(false);
                            } else {
                                btnDeleteMessages.setEnabled(true);
                            }
                        }
                    });
                    // Entering edit mode closes any image preview and collapses the sending
                    // fragment.
                    if (previewFragment != null) {
                        close();
                    }
                    sendingFragment.setState(SendingFragment.State.Collapsed);
                    break;
            }
            // Redraws the list for the new mode, then records the state.
            conversationAdapter.notifyDataSetChanged();
            currentState = newState;
        }
    }

    @Override
    public State currentState() {
        return currentState;
    }

    protected boolean canCallBeMade() {
        // False for group chats and before the settings have loaded; true as soon as one recipient
        // is of phone type.
        if (_currentMode != GROUP_CHAT_MODE) {
            if (chatSettingsDataProvider.getData() != null) {
                for (RecipientsWithChatsView recipientsWithChat : chatSettingsDataProvider.getData().recipientsWithChatsViews) {
                    if (recipientsWithChat.recipientDataType == Recipients.RecipientDataTypes.PhoneType) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    protected List<String> getPhoneNumber2Call() {
        // Collects every phone recipient's value in settings order. The settings must already be
        // loaded; the call item only shows after canCallBeMade found them.
        List<String> phoneNumbers = new ArrayList<>();
        for (RecipientsWithChatsView recipientsWithChat : chatSettingsDataProvider.getData().recipientsWithChatsViews) {
            if (recipientsWithChat.recipientDataType == Recipients.RecipientDataTypes.PhoneType) {
                phoneNumbers.add(recipientsWithChat.recipientDataValue);
            }
        }
        return phoneNumbers;
    }

    /**
     * Returns -1 for any other type, such as Unknown; getExtras would reject that value as a mode.
     */
    public static int convertChatTypeToMode(Chats.ChatTypes chatType) {
        int mode = -1;

        switch (chatType) {
            case Private:
                mode = ChatViewActivity.PRIVATE_CHAT_MODE;
                break;
            case Group:
                mode = ChatViewActivity.GROUP_CHAT_MODE;
                break;
            case Parent:
                mode = ChatViewActivity.PARENT_CHAT_MODE;
                break;
        }

        return mode;
    }

    /**
     * The inverse of convertChatTypeToMode; any other number, including -1, maps to Unknown.
     */
    public static Chats.ChatTypes convertModeToChatType(int mode) {
        Chats.ChatTypes chatType;

        switch (mode) {
            case ChatViewActivity.PRIVATE_CHAT_MODE:
                chatType = Chats.ChatTypes.Private;
                break;
            case ChatViewActivity.GROUP_CHAT_MODE:
                chatType = Chats.ChatTypes.Group;
                break;
            case ChatViewActivity.PARENT_CHAT_MODE:
                chatType = Chats.ChatTypes.Parent;
                break;
            default:
                chatType = Chats.ChatTypes.Unknown;
                break;
        }


        return chatType;
    }

    /**
     * Email maps to EMAIL, phone to SMS, and Vmail or any other type to VMAIL.
     */
    public static GeneralConstants.SendingMode convertRecipientTypeToSendingMode(Recipients.RecipientDataTypes recipientDataType) {
        GeneralConstants.SendingMode mode;
        switch (recipientDataType) {
            case EmailType:
                mode = GeneralConstants.SendingMode.EMAIL;
                break;
            case PhoneType:
                mode = GeneralConstants.SendingMode.SMS;
                break;
            case VmailType:
            default:
                mode = GeneralConstants.SendingMode.VMAIL;
                break;
        }

        return mode;
    }

    /**
     * Sends through onMessageSend, so an SMS chat still shows the charges warning before the
     * shared image goes out.
     */
    protected void sendShareImage(Uri sharedImageUri) {
        Bundle args = new Bundle();
        args.putParcelable("imageUri", sharedImageUri);
        onMessageSend(Messages.MessageTypes.Image, args);
    }

    /**
     * UUIDs marked read on screen but not yet flushed. readIfNot adds to it and the delayed read
     * task empties it, both through this synchronized wrapper.
     */
    protected Map<String, Boolean> messagesToRead = Collections.synchronizedMap(new HashMap<String, Boolean>());

    public boolean isRead(String uuid) {
        // A UUID missing from the pending batch counts as not read.
        Boolean isRead = messagesToRead.get(uuid);
        return isRead != null ? isRead : false;
    }

    @Override
    public void readIfNot(String uuid) {
        // The first unread UUID starts a delayed flush at 500 ms. Each further UUID calls
        // extend(150) on the pending executor instead of starting another, so UUIDs seen close
        // together go out in one batch.
        boolean isRead = isRead(uuid);
        if (!isRead) {
            messagesToRead.put(uuid, true);
            if (setAsReadExecutor != null) {
                setAsReadExecutor.extend(150);
            } else {
                setAsReadExecutor = new DelayedExecutor(setAsReadTask);
                setAsReadExecutor.start(500);
            }
        }
    }

    protected DelayedExecutor setAsReadExecutor;
    protected Runnable setAsReadTask = new Runnable() {

        @Override
        public void run() {
            // Nulling the executor first lets the next readIfNot start a new batch.
            setAsReadExecutor = null;
            if (messagesToRead.keySet().size() > 0) {
                // The batch marks the messages read locally, refreshes unread notifications for
                // the shown chats and sends the read state to the server. The map is cleared
                // afterwards.
                MessagesManager.setAsReadMessages(messagesToRead.keySet());
                NotificationCenter.get().updateUnreadNotificationAsync(new TreeSet<>(_childChatUUIDsList), false);
                RemoteRequestsManager.readMessage(new ArrayList<>(messagesToRead.keySet()), setReadCallback);
                messagesToRead.clear();
            }
        }
    };

    /**
     * Results of the remote read request are not acted on.
     */
    protected RequestCallback<SetMessagesAsRead> setReadCallback = new RequestCallback<SetMessagesAsRead>() {
        @Override
        public void onResult(SetMessagesAsRead request, AsyncResult asyncResult) {
        }

        @Override
        public void onError(SetMessagesAsRead request, Exception error) {
        }
    };

    /**
     * READ shows the conversation; EDIT turns on multiple selection for deletion.
     */
    public enum State {
        READ, EDIT
    }

    @Override
    public void closeDrawer() {
        if (drawerLayout.isDrawerOpen(drawerContent)) {
            drawerLayout.closeDrawer(drawerContent);
        }
    }

    @Override
    public void openSoftKeyboard() {
        showSoftKeyboard();
        // Scrolls right away, as well as after the keyboard reports that it is shown.
        scrollToTheEnd();
    }

    @Override
    public void closeSoftKeyboard() {
        hideSoftKeyboard();
    }

    protected Map<String, ChatCursorAdapter.Addressee> cacheChatUUID2Addressee = new HashMap<>();

    @Override
    public ChatCursorAdapter.Addressee getAddresseeForChatUUID(String chatUUID) {
        // Returns null while the cache is empty or has no entry for the chat.
        return cacheChatUUID2Addressee.size() <= 0 ? null : cacheChatUUID2Addressee.get(chatUUID);
    }

    @Override
    public void stateChanged(SendingFragment.State newState) {
        // Each listed sending fragment state scrolls to the end and saves the new state after a
        // delay. The first change starts a 500 ms wait; each change while it is pending calls
        // extend(200) instead of starting another.
        switch (newState) {
            case Collapsed:
            case MediaExpanded:
            case SmileExpanded:
            case AudioExpanded:
            case ImagePreview:

                scrollToTheEnd();
                contentPickerStatePersister.setState2Set(newState);
                if (contentPickerStateExecutor.isStarted()) {
                    contentPickerStateExecutor.extend(200);
                } else {
                    contentPickerStateExecutor.start(500);
                }
                break;
        }
    }

    protected void scrollToTheEnd() {
        if (conversationList != null) {
            // Waits 250 ms, then scrolls to getCount(), one past the last index, which reaches the
            // end of the list.
            conversationList.postDelayed(new Runnable() {
                @Override
                public void run() {
                    conversationList.smoothScrollToPosition(conversationList.getCount());
                }
            }, 250);
        }
    }

    protected RequestCallback<AsyncJob> sendMessageCallback = new RequestCallback<AsyncJob>() {

        @Override
        public void onResult(AsyncJob request, AsyncResult asyncResult) {

            try {
                AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                // A pop sound plays only in normal ringer mode, and the player is released when it
                // completes.
                switch (am.getRingerMode()) {
                    case AudioManager.RINGER_MODE_NORMAL:
                        final MediaPlayer audioPlayer = MediaPlayer.create(ChatViewActivity.this, R.raw.fb_pop);
                        audioPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                audioPlayer.release();
                            }
                        });
                        if (!audioPlayer.isPlaying()) {
                            audioPlayer.start();
                        }
                    default:
                        break;
                }
            } catch (IllegalStateException e) {
                Logger.e(e);
            }

            BaseMessageSend sendRequest = null;

            // The send request is either the callback's request itself or, for a request chain,
            // the first BaseMessageSend found among the chain's results.
            if (request instanceof BaseMessageSend) {
                sendRequest = (BaseMessageSend) request;
            } else if (request instanceof RequestsChain) {
                @SuppressWarnings("unchecked")
                Map<RemoteRequest, AsyncResult> chainResults = (Map<RemoteRequest, AsyncResult>) asyncResult.result;
                for (RemoteRequest remoteRequest : chainResults.keySet()) {
                    if (remoteRequest instanceof BaseMessageSend) {
                        sendRequest = (BaseMessageSend) remoteRequest;
                        break;
                    }
                }
            }

            // Messages queued for SMS delivery are sent once the server has accepted them
            if (sendRequest != null) {
                RemoteResponse response = sendRequest.getResponse();
                // Only messages in the response that were queued in SMS mode get texted.
                if (response.resultObject.messages != null) {
                    for (Messages message : response.resultObject.messages.values()) {
                        if (smsMessagesToSend.contains(message.uuid)) {
                            sendSmsForMessage(message);
                        }
                    }
                }
            }
        }

        @Override
        public void onError(AsyncJob request, Exception error) {
            // Send failures are shown to the user as a toast.
            RemoteUtils.toastError(ChatViewActivity.this, error);
        }
    };

    protected void sendSmsForMessage(final Messages message) {
        // Removed first, so a later response carrying the same message does not text it again.
        smsMessagesToSend.remove(message.uuid);
        List<RecipientsWithChatsView> otherThanMeRecipients = RecipientsManager.getOtherThanMeRecipient4ChatUUID(message.chatUUID);

        // An SMS goes out only when the chat has exactly one other recipient and that recipient is
        // a phone number.
        if (otherThanMeRecipients.size() == 1) {
            RecipientsWithChatsView recipient = otherThanMeRecipients.get(0);
            if (recipient.recipientDataType == Recipients.RecipientDataTypes.PhoneType) {
                String s = recipient.recipientUUID + message.uuid.toString();
                // The reply key is the SHA-256 of the recipient UUID followed by the message UUID,
                // and it is appended to the body.
                final String replyKey = SimpleCrypto.SHA256(s);

                String messageBody = null;
                // Types other than audio, image, location and text leave the body null, and then
                // nothing is texted.
                switch (message.type) {
                    case Audio:
                        messageBody = getString(R.string.sms_body_audio);
                        break;
                    case Image:
                        messageBody = getString(R.string.sms_body_image);
                        break;
                    case Location:
                        messageBody = getString(R.string.sms_body_location);
                        break;
                    case Text:
                        messageBody = getString(R.string.sms_body_text);
                        break;
                }

                if (!TextUtils.isEmpty(messageBody)) {
                    messageBody += " https://api.messenger.example/m/" + replyKey;

                    smsMessageUUID = message.uuid;

                    // A receiver for the SMS_SENT action toasts the outcome and unregisters itself
                    // after one broadcast. For any result other than RESULT_OK, it records a
                    // cancellation in the message's extra data.
                    registerReceiver(new BroadcastReceiver() {
                                         @Override
                                         public void onReceive(Context context, Intent intent) {
                                             switch (getResultCode()) {
                                                 case Activity.RESULT_OK:
                                                     Toast.makeText(ChatViewActivity.this, "SMS sent", Toast.LENGTH_SHORT).show();
                                                     break;
                                                 case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
                                                     Toast.makeText(ChatViewActivity.this, "Generic failure", Toast.LENGTH_SHORT).show();
                                                     break;
                                                 case SmsManager.RESULT_ERROR_NO_SERVICE:
                                                     Toast.makeText(ChatViewActivity.this, "No service", Toast.LENGTH_SHORT).show();
                                                     break;
                                                 case SmsManager.RESULT_ERROR_NULL_PDU:
                                                     Toast.makeText(ChatViewActivity.this, "Null PDU", Toast.LENGTH_SHORT).show();
                                                     break;
                                                 case SmsManager.RESULT_ERROR_RADIO_OFF:
                                                     Toast.makeText(ChatViewActivity.this, "Radio off", Toast.LENGTH_SHORT).show();
                                                     break;
                                             }

                                             unregisterReceiver(this);
                                             if (getResultCode() != Activity.RESULT_OK) {
                                                 MessagesManager.updateMessageExtraData(message.uuid, getString(R.string.sms_cancelled_by_user));
                                             }
                                         }
                                     }
                            , new IntentFilter("SMS_SENT"));

                    // The SMS goes to the recipient's data value, the phone number checked above.
                    SendingUtils.sendSms(recipient.recipientDataValue, messageBody);
                }
            }
        }
    }
}
