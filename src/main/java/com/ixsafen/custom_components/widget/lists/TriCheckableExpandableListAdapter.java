package com.ixsafen.custom_components.widget.lists;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;

import com.ixsafen.custom_components.widget.TriStateCheckable;

/**
 * Applies the list's stored checked states to group and child views.
 * <p/>
 */
public abstract class TriCheckableExpandableListAdapter extends AnimatedExpandableListView.AnimatedExpandableListAdapter {
    /**
     * The stored state is applied only to a recycled view that is TriStateCheckable; a freshly
     * inflated one gets it on a later redraw.
     */
    @Override
    public final View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView instanceof TriStateCheckable) {
            TriStateCheckable checkable = ((TriStateCheckable) convertView);
            // this.parent is the list field from the base adapter; the parent argument is the
            // ViewGroup passed in.
            int groupItemCheckedState = this.parent.getGroupItemCheckedState(groupPosition);
            checkable.setCheckedState(groupItemCheckedState);
        }

        return getRealGroupView(groupPosition, isExpanded, convertView, parent);
    }

    public abstract View getRealGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent);

    @Override
    public final View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // Only a recycled Checkable view is updated before delegating, so a new child view shows
        // its stored state only after the next redraw.
        if (convertView instanceof Checkable) {
            Checkable checkable = (Checkable) convertView;
            boolean isChecked = this.parent.isChildItemChecked(groupPosition, childPosition);
            checkable.setChecked(isChecked);
        }

        return super.getChildView(groupPosition, childPosition, isLastChild, convertView, parent);
    }
}
