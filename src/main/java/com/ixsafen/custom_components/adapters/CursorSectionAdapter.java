package com.ixsafen.custom_components.adapters;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.SortedMap;
import java.util.TreeMap;

/**
 * A cursor adapter that shows section headers between the cursor rows. Subclasses compute the
 * headers from the cursor: each key of the map is the header's position in the combined list
 * (rows plus headers before it), each value is the object the header shows. The headers are
 * recomputed whenever the cursor is swapped.
 */
public abstract class CursorSectionAdapter extends CursorAdapter {

    private static final int VIEW_TYPE_SECTION = 0;
    private static final int VIEW_TYPE_ROW = 1;

    private SortedMap<Integer, Object> sections = new TreeMap<Integer, Object>();

    public CursorSectionAdapter(Context context, Cursor cursor) {
        // No flags: the cursor is not requeried by the adapter, new data arrives through
        // swapCursor, where the sections are rebuilt.
        super(context, cursor, 0);
        if (cursor != null) {
            sections = initializeSections(cursor);
        }
    }

    /**
     * Builds the header map for the given cursor; keys are list positions counting earlier
     * headers.
     */
    protected abstract SortedMap<Integer, Object> initializeSections(Cursor cursor);

    protected abstract void bindSeparatorView(View v, Context context, Object item);

    protected abstract View newSeparatorView(Context context, Object item, ViewGroup parent);

    public SortedMap<Integer, Object> getSections() {
        return sections;
    }

    @Override
    public Cursor swapCursor(Cursor newCursor) {
        // The sections are rebuilt before the cursor is swapped, since the swap notifies the list,
        // which then reads getCount.
        SortedMap<Integer, Object> newSections = initializeSections(newCursor);
        sections = (newSections != null) ? newSections : new TreeMap<Integer, Object>();
        return super.swapCursor(newCursor);
    }

    protected boolean isSection(int position) {
        return sections.containsKey(position);
    }

    /**
     * Maps a list position to the cursor row: the position minus the headers placed before it.
     */
    public int getRealItemPosition(int listPosition) {
        return listPosition - sections.headMap(listPosition).size();
    }

    @Override
    public int getCount() {
        int count = super.getCount();
        if (mDataValid && mCursor != null) {
            count += sections.size();
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        if (isSection(position)) {
            return sections.get(position);
        }
        return super.getItem(getRealItemPosition(position));
    }

    @Override
    public long getItemId(int position) {
        if (isSection(position)) {
            // Negative, so header ids never meet the ids of cursor rows.
            return -(position + 1);
        }
        return super.getItemId(getRealItemPosition(position));
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return isSection(position) ? VIEW_TYPE_SECTION : VIEW_TYPE_ROW;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return !isSection(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (isSection(position)) {
            Object item = sections.get(position);
            View v = convertView;
            if (v == null) {
                v = newSeparatorView(mContext, item, parent);
            }
            bindSeparatorView(v, mContext, item);
            return v;
        }
        return super.getView(getRealItemPosition(position), convertView, parent);
    }
}
