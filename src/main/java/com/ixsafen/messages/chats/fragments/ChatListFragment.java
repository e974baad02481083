package com.ixsafen.messages.chats.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.quentindommerc.superlistview.OnMoreListener;
import com.quentindommerc.superlistview.SuperListview;
import com.ixsafen.R;
import com.ixsafen.constants.GeneralConstants;
import com.ixsafen.database.models.views.ChatsView;
import com.ixsafen.dialogs.chats.DeleteChatsDialogFragment;
import com.ixsafen.dialogs.chats.RenameChatDialogFragment;
import com.ixsafen.helpers.IntentsHelper;
import com.ixsafen.messages.chat.activities.ChatViewActivity;
import com.ixsafen.messages.chats.adapters.ChatsListAdapter;
import com.ixsafen.messages.chats.loaders.ChatListLoader;
import com.ixsafen.remote.managers.RemoteRequestsManager;
import com.ixsafen.remote.requests.chats.ChatsGetList;
import com.ixsafen.remote.utils.RequestCallback;
import com.ixsafen.util.ListUtils;
import com.ixsafen.util.PreferencesUtil;
import com.ixsafen.util.async.AsyncResult;

import eu.inmite.android.lib.dialogs.ISimpleDialogListener;

import java.util.ArrayList;
import java.util.List;

import net.hockeyapp.android.UpdateManager;

public class ChatListFragment extends Fragment implements
        AdapterView.OnItemClickListener, View.OnClickListener, 
    LoaderManager.LoaderCallbacks<List<ChatsView>>, ChatsListAdapter.StateRetriever, ISimpleDialogListener {

    public State currentState = State.READ;
    private ChatsListAdapter _adapter;
    private SuperListview _listView;

    protected OnMoreListener onMoreListener = new OnMoreListener() {
        @Override
        public void onMoreAsked(int numberOfItems, int numberBeforeMore, int currentItemPos) {
            int itemsLoaded = _listView.getList().getCount();
            if (itemsLoaded > 0) {
                Bundle args = new Bundle(1);
                args.putLong("items2Load", (itemsLoaded + 8));

                getLoaderManager().restartLoader(ChatListLoader.ID, args, ChatListFragment.this);
            } else {
                _listView.hideMoreProgress();
            }
        }
    };

    protected RequestCallback<ChatsGetList> getChatListCallback = new RequestCallback<ChatsGetList>() {
        @Override
        public void onResult(ChatsGetList request, AsyncResult asyncResult) {
            if (_listView != null) {
                _listView.getSwipeToRefresh().setRefreshing(false);
            }
        }

        @Override
        public void onError(ChatsGetList request, Exception error) {
            if (_listView != null) {
                _listView.getSwipeToRefresh().setRefreshing(false);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        checkForUpdates();

        getLoaderManager().initLoader(ChatListLoader.ID, null, this);

        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.chat_list_fragment, container, false);

        initListView(view);

        Button deleteButton = (Button) view.findViewById(R.id.deleteButton_messagesTab);
        deleteButton.setOnClickListener(this);

        Button cancelDeleteButton = (Button) view.findViewById(R.id.cancelButton_messagesTab);
        cancelDeleteButton.setOnClickListener(this);

        return view;
    }

    @Override
    public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
        switch (currentState) {
            case READ:
                ChatsView chat = _adapter.getItem(position);
                if (!TextUtils.isEmpty(chat.uuid))
                    IntentsHelper.chatView(getActivity(), chat.uuid, ChatViewActivity.convertChatTypeToMode(chat.type), chat.getViewChatName());
                break;
            case EDIT:
                Button deleteBtn = (Button) getView().findViewById(R.id.deleteButton_messagesTab);
                int checkedItemsCount = _listView.getList().getCheckedItemIds().length;
                String label = getString(R.string.delete_label) + " (" + checkedItemsCount + ") ";
                deleteBtn.setText(label);

                if (checkedItemsCount <= 0) {
                    deleteBtn.setEnabled(false);
                } else deleteBtn.setEnabled(true);

                break;
        }
    }

    @SuppressLint("ResourceAsColor")
    protected void initListView(View rootView) {
        _adapter = new ChatsListAdapter(getActivity(), R.layout.chat_list_item_main, this);

        _listView = (SuperListview) rootView.findViewById(R.id.chats_list);

        registerForContextMenu(_listView.getList());

        _listView.setOnItemClickListener(this);
        _listView.getList().setChoiceMode(ListView.CHOICE_MODE_NONE);

        PauseOnScrollListener pauseOnScrollListener = new PauseOnScrollListener(ImageLoader.getInstance(), true, true, null);
        this._listView.setOnScrollListener(pauseOnScrollListener);
        this._listView.setRefreshingColor(R.color.holo_orange_light, R.color.holo_blue_light, R.color.holo_green_light, R.color.holo_red_light);
        this._listView.setRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                RemoteRequestsManager.chatGetList(PreferencesUtil.getLastChatsSyncDateSecs() - 30, getChatListCallback);
            }
        });
        _listView.setupMoreListener(onMoreListener, 5);
        _listView.setAdapter(_adapter);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.deleteButton_messagesTab:      //delete chats

                SparseBooleanArray checkedItemsList = _listView.getList().getCheckedItemPositions();

                List<ChatsView> chatList = new ArrayList<ChatsView>();
                List<Integer> checkedItemsPositions = ListUtils.getCheckedItemsPositions(checkedItemsList);
                for (Integer checkedItemPosition : checkedItemsPositions) {
                    chatList.add(_adapter.getItem(checkedItemPosition));
                }
                DeleteChatsDialogFragment leaveDeleteChatFragment
                        = DeleteChatsDialogFragment.newInstance(chatList, this);
                leaveDeleteChatFragment.show(getChildFragmentManager(), "chatDeleteDialog");

                break;
            case R.id.cancelButton_messagesTab:    //cancel deletion of chats
                setState(State.READ);
                break;
        }
    }


    public boolean onOptionsItemSelected(MenuItem item) {

        LinearLayout deleteBar = (LinearLayout) getView().findViewById(R.id.delete_bar);
        if (deleteBar.getVisibility() == View.VISIBLE) {
            setState(State.READ);
        }

        switch (item.getItemId()) {
            case R.id.start_new_chat:
                IntentsHelper.RecipientsSelectionNewChat(getActivity());
                break;
            case R.id.edit_chats:
                setState(State.EDIT);
                break;
            case R.id.settings_messages:
                IntentsHelper.Settings(getActivity());
                break;
        }

        return false;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        ChatsView chat = _adapter.getItem(info.position);

        getActivity().getMenuInflater().inflate(R.menu.chat_list_context_menu, menu);

        MenuItem renameChatItem = menu.findItem(R.id.rename_chat);

        switch (chat.type) {
            case Private:
            case Parent:
            case Unknown:
                renameChatItem.setVisible(false);
                break;
            case Group:
                renameChatItem.setVisible(true);
                break;
        }

    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        ChatsView chat = _adapter.getItem(info.position);

        switch (item.getItemId()) {
            case R.id.view_chat:
                IntentsHelper.chatView(getActivity(), chat.uuid, ChatViewActivity.convertChatTypeToMode(chat.type), chat.getViewChatName());
                break;
            case R.id.rename_chat:
                RenameChatDialogFragment renameChatDialogFragment
                        = RenameChatDialogFragment.newInstance(chat.uuid, chat.name);
                renameChatDialogFragment.show(getChildFragmentManager(), "renameChatDialog");
                return super.onContextItemSelected(item);

            case R.id.delete_chat:
                DeleteChatsDialogFragment leaveDeleteChatFragment
                        = DeleteChatsDialogFragment.newInstance(chat.uuid, chat.type, this);
                leaveDeleteChatFragment.show(getChildFragmentManager(), "chatDeleteDialog");
                break;

            default:
                return super.onContextItemSelected(item);
        }

        return true;
    }

    @Override
    public void onPositiveButtonClicked(int requestCode) {
        setState(State.READ);
    }

    @Override
    public void onNegativeButtonClicked(int requestCode) {
        setState(State.READ);
    }

    @Override
    public void onNeutralButtonClicked(int requestCode) {
        //stub;
    }

    protected void setState(State newState) {
        if (currentState != newState) {
            final LinearLayout deleteBar = (LinearLayout) getView().findViewById(R.id.delete_bar);
            Button deleteBtn = (Button) getView().findViewById(R.id.deleteButton_messagesTab);
            switch (newState) {
                case READ:
                    _listView.getList().setChoiceMode(ListView.CHOICE_MODE_NONE);
                    _listView.getList().clearChoices();

                    deleteBtn.setText(getString(R.string.delete_label_zero));
                    deleteBtn.setEnabled(false);
                    deleteBar.setVisibility(View.GONE);
                    break;
                case EDIT:
                    _listView.getList().setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);

                    deleteBar.setVisibility(View.VISIBLE);
                    break;
            }
            _adapter.notifyDataSetChanged();
            currentState = newState;
        }
    }

    @Override
    public State getCurrentState() {
        return this.currentState;
    }

    @Override
    public Loader<List<ChatsView>> onCreateLoader(int id, Bundle bundle) {
        return new ChatListLoader(getActivity(), bundle);
    }

    @Override
    public void onLoadFinished(Loader<List<ChatsView>> listLoader, List<ChatsView> data) {
        if (_listView.isLoadingMore()) {
            _listView.setLoadingMore(false);
            OnMoreListener activeMoreListener = _listView.getOnMoreListener();
            if (_adapter.getCount() == data.size() && activeMoreListener != null) {
                _listView.removeMoreListener();
            } else if (activeMoreListener == null) {
                _listView.setOnMoreListener(onMoreListener);
            }
        }
        _adapter.swapData(data);
        _listView.hideMoreProgress();
    }

    @Override
    public void onLoaderReset(Loader<List<ChatsView>> listLoader) {
        _adapter.swapData(new ArrayList<ChatsView>());
    }

    private void checkForUpdates() {
        UpdateManager.register(getActivity(), GeneralConstants.HOCKEY_APP_ID);
    }

    public enum State {
        READ, EDIT
    }
}
