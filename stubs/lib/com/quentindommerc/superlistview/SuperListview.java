/*
 * Stand-in for the SuperListview library (com.quentindommerc.superlistview), which no registry
 * reachable here serves. Written from the app's calls only (ChatListFragment, whose
 * chat_list_fragment layout holds it with id chats_list): getList, getSwipeToRefresh,
 * setOnItemClickListener, setOnScrollListener, setRefreshingColor, setRefreshListener,
 * setAdapter, setupMoreListener, setOnMoreListener, getOnMoreListener, removeMoreListener,
 * isLoadingMore, setLoadingMore and hideMoreProgress.
 *
 * A FrameLayout holding a SwipeRefreshLayout around a ListView (pull down to refresh), and a
 * progress bar at the bottom shown while more rows are being loaded. When the list is scrolled to
 * within a given number of rows of its end, it asks its OnMoreListener for more, once, until the
 * caller calls setLoadingMore(false).
 */
package com.quentindommerc.superlistview;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;

public class SuperListview extends FrameLayout {

	private final SwipeRefreshLayout mSwipeToRefresh;
	private final ListView mList;
	private final ProgressBar mMoreProgress;

	private AbsListView.OnScrollListener mOnScrollListener;
	private OnMoreListener mOnMoreListener;
	private int mItemsLeftToLoadMore;
	private boolean mLoadingMore;

	public SuperListview(Context context, AttributeSet attrs) {
		super(context, attrs);

		mList = new ListView(context);
		mList.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (mOnScrollListener != null) {
					mOnScrollListener.onScrollStateChanged(view, scrollState);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				int lastVisibleItem = firstVisibleItem + visibleItemCount;
				if (mOnMoreListener != null && !mLoadingMore && totalItemCount > 0
						&& totalItemCount - lastVisibleItem <= mItemsLeftToLoadMore) {
					mLoadingMore = true;
					mMoreProgress.setVisibility(View.VISIBLE);
					mOnMoreListener.onMoreAsked(totalItemCount, mItemsLeftToLoadMore, lastVisibleItem);
				}
				if (mOnScrollListener != null) {
					mOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
				}
			}
		});

		mSwipeToRefresh = new SwipeRefreshLayout(context);
		// No refresh until a listener is set.
		mSwipeToRefresh.setEnabled(false);
		mSwipeToRefresh.addView(mList, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(mSwipeToRefresh, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		mMoreProgress = new ProgressBar(context);
		mMoreProgress.setVisibility(View.GONE);
		addView(mMoreProgress, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
	}

	public ListView getList() {
		return mList;
	}

	public SwipeRefreshLayout getSwipeToRefresh() {
		return mSwipeToRefresh;
	}

	public void setAdapter(ListAdapter adapter) {
		mList.setAdapter(adapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		mList.setOnItemClickListener(listener);
	}

	/** A listener told of the list's scrolling as well as the list's own load-more check. */
	public void setOnScrollListener(AbsListView.OnScrollListener listener) {
		mOnScrollListener = listener;
	}

	/** Pull-to-refresh calls listener; setting one turns pull-to-refresh on. */
	public void setRefreshListener(SwipeRefreshLayout.OnRefreshListener listener) {
		mSwipeToRefresh.setEnabled(true);
		mSwipeToRefresh.setOnRefreshListener(listener);
	}

	/** The refresh spinner's colours, given as colour resource ids. */
	public void setRefreshingColor(int color1, int color2, int color3, int color4) {
		mSwipeToRefresh.setColorSchemeResources(color1, color2, color3, color4);
	}

	/** Asks listener for more rows when the list is scrolled to within max rows of its end. */
	public void setupMoreListener(OnMoreListener listener, int max) {
		mOnMoreListener = listener;
		mItemsLeftToLoadMore = max;
	}

	public void setOnMoreListener(OnMoreListener listener) {
		mOnMoreListener = listener;
	}

	public OnMoreListener getOnMoreListener() {
		return mOnMoreListener;
	}

	/** Stops asking for more rows (until a listener is set again). */
	public void removeMoreListener() {
		mOnMoreListener = null;
	}

	/** True from the moment more rows are asked for until setLoadingMore(false). */
	public boolean isLoadingMore() {
		return mLoadingMore;
	}

	public void setLoadingMore(boolean loadingMore) {
		mLoadingMore = loadingMore;
	}

	public void hideMoreProgress() {
		mMoreProgress.setVisibility(View.GONE);
	}
}
