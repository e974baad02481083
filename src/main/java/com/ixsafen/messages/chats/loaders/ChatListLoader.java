/*
 * Loads a limited page of rows from the chats view on a background thread through an ORMLite query
 * builder, then fills each row's lastMessageDatePretty for display. The page size comes from the
 * optional "items2Load" bundle value, falling back to 19. Each date becomes a time, "yesterday", a
 * weekday, a full date, "future" or a "weird time" string, depending on which DateUtils range
 * holds it.
 */
package com.ixsafen.messages.chats.loaders;

import android.content.Context;
import android.os.Bundle;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.ixsafen.R;
import com.ixsafen.database.DatabaseHelper;
import com.ixsafen.database.contentProvider.VmailContentProvider;
import com.ixsafen.database.models.views.ChatsView;
import com.ixsafen.util.DateUtils;
import com.ixsafen.util.async.loaders.AsyncTaskLoaderObservable;
import com.ixsafen.util.benchmark.ExecutionTracker;

import java.sql.SQLException;
import java.util.List;

public class ChatListLoader extends AsyncTaskLoaderObservable<List<ChatsView>> {
	public static final int ID = 1;
	private Dao<ChatsView, String> daoChatsView;
    public static final long ITEM_TO_LOAD_LIMIT = 19;
	long endDate,startDate;
	long items2Load;
	public ChatListLoader(final Context context, final Bundle bundle) {
		super(context, VmailContentProvider.CHATS_VIEW_URI);
		if (bundle != null){
			// A missing bundle or key leaves items2Load at 0, which loadInBackground treats as
			// "use ITEM_TO_LOAD_LIMIT".
			if (bundle.containsKey("items2Load"))
				items2Load = bundle.getLong("items2Load");
		}
	}

	@Override
	public List<ChatsView> loadInBackground() {
		final ExecutionTracker tr = new ExecutionTracker();
		tr.start();
		final Context context = getContext();
		List<ChatsView> chats = null;
		// The DAO is fetched once on the first load and reused by later loads of the same loader.
		if (daoChatsView == null)
			this.daoChatsView = DatabaseHelper.getInstance().getChatsViewDao();
		QueryBuilder<ChatsView, String> qb = daoChatsView.queryBuilder();
		try {
			// For example, items2Load 40 limits the query to 40 rows, while 0 or a negative value
			// limits it to 19.
			if (items2Load > 0)
				qb.limit(items2Load);
			else
				qb.limit(ITEM_TO_LOAD_LIMIT);
			chats = qb.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		if (chats != null && chats.size() > 0) {
			final DateUtils.Range todayRange = DateUtils.getTodayRange();
			final DateUtils.Range yesterdayRange = DateUtils.getYesterdayRange();
			final DateUtils.Range lastWeekRange = DateUtils.getLastWeekRange();
			final String yesterday = context.getString(R.string.yesterday);
			for (ChatsView chat : chats) {
				long lastMessageDateMilliSeconds = chat.lastMessageDate;
				// The checks run in order, so today shows a time of day and yesterday wins over
				// the wider last-week range. Dates before last week's lower bound get a full date,
				// and dates after today's upper bound count as future.
				if (todayRange.withinRange(chat.lastMessageDate)){
					chat.lastMessageDatePretty = DateUtils.getLocalizedTimeString(lastMessageDateMilliSeconds);
				}else if (yesterdayRange.withinRange(lastMessageDateMilliSeconds)){
					chat.lastMessageDatePretty = yesterday;
				}else if (lastWeekRange.withinRange(lastMessageDateMilliSeconds)){
					chat.lastMessageDatePretty = DateUtils.getDayOfTheWeekString(lastMessageDateMilliSeconds);
				}else if (lastWeekRange.getLowerValue() > lastMessageDateMilliSeconds){
					chat.lastMessageDatePretty = DateUtils.getLocalizedDateString(lastMessageDateMilliSeconds);
				}else if (todayRange.getUpperValue() < lastMessageDateMilliSeconds){
					chat.lastMessageDatePretty = context.getString(R.string.future);
				}else{
					chat.lastMessageDatePretty = context.getString(R.string.weird_time);
				}
			}
			tr.logForTagAndResetInner("Chats loaded in ");
		}
		return chats;
	}
}
