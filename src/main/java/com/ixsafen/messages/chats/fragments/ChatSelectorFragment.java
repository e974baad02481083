package com.ixsafen.messages.chats.fragments;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.ixsafen.R;
import com.ixsafen.database.models.views.ChatsView;
import com.ixsafen.helpers.IntentsHelper;
import com.ixsafen.messages.chat.activities.ChatViewActivity;
import com.ixsafen.messages.chats.adapters.ChatSelectorAdapter;
import com.ixsafen.messages.chats.loaders.ChatListLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the chats so the user can pick the one that receives media shared from another app. The
 * shared item is the EXTRA_STREAM Uri of the hosting activity's intent; tapping a chat opens it
 * with that Uri to be sent; the menu starts a new chat with it instead.
 */
public class ChatSelectorFragment extends Fragment implements
        AdapterView.OnItemClickListener, LoaderManager.LoaderCallbacks<List<ChatsView>> {

    private static final int NEW_CHAT_REQUEST = 1;

    private ChatSelectorAdapter _adapter;

    public static ChatSelectorFragment newInstance() {
        return new ChatSelectorFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        getLoaderManager().initLoader(ChatListLoader.ID, null, this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.chat_selector_fragment, container, false);

        _adapter = new ChatSelectorAdapter(getActivity(), R.layout.chat_list_item_main);
        ListView listView = (ListView) view.findViewById(R.id.chats_list);
        listView.setAdapter(_adapter);
        listView.setOnItemClickListener(this);

        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ChatsView chat = _adapter.getItem(position);
        if (chat == null || TextUtils.isEmpty(chat.uuid)) {
            return;
        }

        FragmentActivity activity = getActivity();
        Uri sharedUri = getSharedUri();
        if (sharedUri == null) {
            Toast.makeText(activity, "Nothing to share", Toast.LENGTH_SHORT).show();
            return;
        }

        // The chat screen sends the shared item; this screen is done once it has been opened.
        if (IntentsHelper.chatViewWithShareImage(activity, chat.uuid, ChatViewActivity.convertChatTypeToMode(chat.type), chat.getViewChatName(), sharedUri)) {
            activity.finish();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.share_media_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.create_new_chat) {
            startActivityForResult(IntentsHelper.RecipientsSelectionNewChatWithShared(getActivity(), getSharedUri()), NEW_CHAT_REQUEST);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The recipient selection has opened the new chat with the shared item.
        if (requestCode == NEW_CHAT_REQUEST && resultCode == Activity.RESULT_OK) {
            getActivity().finish();
        }
    }

    private Uri getSharedUri() {
        Intent intent = getActivity().getIntent();
        if (intent == null) {
            return null;
        }
        return intent.getParcelableExtra(Intent.EXTRA_STREAM);
    }

    @Override
    public Loader<List<ChatsView>> onCreateLoader(int id, Bundle bundle) {
        return new ChatListLoader(getActivity(), bundle);
    }

    @Override
    public void onLoadFinished(Loader<List<ChatsView>> listLoader, List<ChatsView> data) {
        // The loader gives null when the query failed; an empty list keeps the adapter usable.
        _adapter.swapData(data != null ? data : new ArrayList<ChatsView>());
    }

    @Override
    public void onLoaderReset(Loader<List<ChatsView>> listLoader) {
        _adapter.swapData(new ArrayList<ChatsView>());
    }
}
