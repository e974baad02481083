package com.ixsafen.custom_components.widget.lists;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.Checkable;
import android.widget.ExpandableListView;

import com.ixsafen.custom_components.widget.TriStateCheckable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * An ExpandableListView with support for 2 {@code android.widget.Checkable implementations}
 * <p/>
 */
public class CheckableExpandableListView extends AnimatedExpandableListView {
    /**
     * Per group, the child positions currently checked; unchecked children are deleted, so every
     * stored value is true.
     */
    protected SparseArray<SparseBooleanArray> checkedItemsInGroups = new SparseArray<SparseBooleanArray>();
    /**
     * Child check state keyed by packed child position; this map is what the adapter reads and
     * what getCheckedChildPackedPositions reports.
     */
    protected Map<Long, Boolean> checkedChildItems = new HashMap<Long, Boolean>();
    /**
     * Group tri-state keyed by packed group position; groups with no entry read as UNCHECKED.
     */
    protected Map<Long, Integer> checkedStateGroupItem = new HashMap<Long, Integer>();
    protected OnItemCheckedListener onItemCheckedListener;


    public CheckableExpandableListView(Context context) {
        super(context);
    }

    public CheckableExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CheckableExpandableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean performItemClick(View v, int position, long id) {

        if (v instanceof Checkable) {
            // Header views come before the first group, so they are subtracted before converting
            // to an expandable position.
            int adjustedPosition = position - getHeaderViewsCount();
            long packedPosition = getExpandableListPosition(adjustedPosition);
            int groupPosition, childPosition;
            if (getPackedPositionType(packedPosition) == ExpandableListView.PACKED_POSITION_TYPE_GROUP) {
                // A group row only goes to the base click handling and returns early, so
                // invalidateViews is skipped.
                return super.performItemClick(v, position, id);
            } else {
                childPosition = getPackedPositionChild(packedPosition);
                groupPosition = getPackedPositionGroup(packedPosition);

                boolean oldValue = isChildItemChecked(groupPosition, childPosition);
                int groupItemState = TriStateCheckable.UNCHECKED;
                int childrenCount = 0;

                SparseBooleanArray groupItem = checkedItemsInGroups.get(groupPosition);
                if (groupItem == null) {
                    groupItem = new SparseBooleanArray();
                    checkedItemsInGroups.put(groupPosition, groupItem);
                }
                // Deleting rather than storing false keeps groupItem.size() equal to the count of
                // checked children, which the loop below relies on.
                if (oldValue) {
                    groupItem.delete(childPosition);
                } else {
                    groupItem.put(childPosition, true);
                }

                // Used to tell a fully checked group from a partly checked one.
                childrenCount = getExpandableListAdapter().getChildrenCount(groupPosition);

                // the group is fully checked only when every child is checked
                for (int i = 0; i < groupItem.size(); i++) {
                    if (groupItem.valueAt(i)) {
                        groupItemState = TriStateCheckable.PARTIALLY_CHECKED;
                        // CHECKED needs the last entry reached and as many checked entries as the
                        // group has children; for example, 3 of 3 gives CHECKED, 2 of 3 gives
                        // PARTIALLY_CHECKED, and an empty group stays UNCHECKED.
                        if (i == groupItem.size() - 1 && groupItem.size() == childrenCount) {
                            groupItemState = TriStateCheckable.CHECKED;
                        }
                    } else if (groupItemState == TriStateCheckable.PARTIALLY_CHECKED) {
                        break;
                    }
                }

                // The group state is stored before the child changes and its listener fires, so a
                // listener sees the group's new state.
                setGroupItemCheckedState(groupPosition, groupItemState);

                setChildItemChecked(groupPosition, childPosition, !oldValue);

            }
        } else if (v instanceof TriStateCheckable) {
            // This branch computes a position and does nothing with it; such clicks reach only the
            // invalidate and base click handling below.
            int adjustedPosition = position - getHeaderViewsCount();
            long packedPosition = getExpandableListPosition(adjustedPosition);
        }

        // Redraws all rows so the adapter applies the stored states to visible checkboxes.
        invalidateViews();
        return super.performItemClick(v, position, id);
    }

    /**
     * Checks a given list item.
     * 
     * @param groupPosition
     *            The id of the group item that affected by the check
     * @param childPosition
     *            The id of the child item to be checked
     * @param value
     *            Wether or not to check the given child item
     */
    public void setChildItemChecked(int groupPosition, int childPosition, boolean value) {
        long packedPosition = getPackedPositionForChild(groupPosition, childPosition);
        // Stores false explicitly on uncheck, so this map can hold entries whose value is false.
        checkedChildItems.put(packedPosition, value);
        // The listener fires on every call, including programmatic ones and ones that leave the
        // value unchanged.
        if (onItemCheckedListener != null) {
            onItemCheckedListener.onItemChecked(groupPosition, childPosition, value);
        }
    }

    /**
     * Returns whether a given child item is checked.
     * 
     * @param groupPosition
     *            The id of the group item of the child item
     * @param position
     *            The id of the child item to be checked
     * @return Wether or not the given child item is checked
     */
    public boolean isChildItemChecked(int groupPosition, int position) {
        long packedPosition = getPackedPositionForChild(groupPosition, position);
        // A child with no entry counts as unchecked.
        return checkedChildItems.get(packedPosition) != null ? checkedChildItems
                .get(packedPosition) : false;
    }

    /**
     * Sets the checked state of a given group item.
     * 
     * @param groupPosition
     *            The id of the group item
     * @param checkedState
     *            The checked state of the group item
     */
    public void setGroupItemCheckedState(int groupPosition, int checkedState) {
        // Only this map changes; checkedItemsInGroups is untouched, so a later child click
        // recomputes the group state from its own record.
        long packedPosition = getPackedPositionForGroup(groupPosition);

        checkedStateGroupItem.put(packedPosition, checkedState);
    }

    /**
     * @param groupPosition
     *            The id of the group item
     * @return The checked state of the group item
     */
    public int getGroupItemCheckedState(int groupPosition) {
        long packedPosition = getPackedPositionForGroup(groupPosition);
        return checkedStateGroupItem.get(packedPosition) != null ? checkedStateGroupItem
                .get(packedPosition) : TriStateCheckable.UNCHECKED;
    }

    /**
     * Returns the packed positions of all checked items in this list.
     * 
     * @return the packed positions of all checked items in this list
     */
    public List<Long> getCheckedChildPackedPositions() {
        List<Long> selectedItemsPositions = new ArrayList<Long>();
        Iterator<Long> keysIterator = checkedChildItems.keySet().iterator();
        while (keysIterator.hasNext()) {
            Long childKey = keysIterator.next();

            // Entries stored as false stay in the map and are skipped here.
            if (checkedChildItems.get(childKey)) {
                selectedItemsPositions.add(childKey);
            }
        }
        return selectedItemsPositions;
    }

    /**
     * Clear all the checked positions.
     */
    public void clearCheckedStates() {
        // All three maps must be cleared together, because child clicks compute group state from
        // checkedItemsInGroups.
        checkedItemsInGroups.clear();
        checkedChildItems.clear();
        checkedStateGroupItem.clear();
    }

    /**
     * Returns the {@link OnItemCheckedListener} associated with this widget.
     * 
     * @return The {@link OnItemCheckedListener} associated with this widget.
     */
    public OnItemCheckedListener getOnItemCheckedListener() {
        return onItemCheckedListener;
    }

    /**
     * Sets the {@link OnItemCheckedListener} that will be invoked when the state of any item in the list changes.
     * 
     * @param onItemCheckedListener
     *            The {@link OnItemCheckedListener}.
     */
    public void setOnItemCheckedListener(OnItemCheckedListener onItemCheckedListener) {
        this.onItemCheckedListener = onItemCheckedListener;
    }

    /**
     * @return The total number of items which are checked.
     */
    public int getCheckedItemsCount() {
        // Counts only children whose value is true; group states are not counted.
        return getCheckedChildPackedPositions().size();
    }

    /**
     * Registers a callback to be invoked when the state of a specific item is changed.
     * 
     */
    public interface OnItemCheckedListener {
        /**
         * Callback method to be invoked when the state of a specific item is changed.
         * 
         * @param groupPosition
         *            The group position of the affected child item
         * @param childPosition
         *            The position associated with the checked position that changed.
         * @param isChecked
         *            The new checked state for checkedPosition.
         */
        void onItemChecked(int groupPosition, int childPosition, boolean isChecked);
    }

}
