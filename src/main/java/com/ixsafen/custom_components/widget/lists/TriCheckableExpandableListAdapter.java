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
     * The stored state is applied to the view the subclass returns when it is TriStateCheckable,
     * whether recycled or freshly inflated.
     */
    @Override
    public final View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        View groupView = getRealGroupView(groupPosition, isExpanded, convertView, parent);
        if (groupView instanceof TriStateCheckable) {
            TriStateCheckable checkable = ((TriStateCheckable) groupView);
            // this.parent is the list field from the base adapter; the parent argument is the
            // ViewGroup passed in.
            int groupItemCheckedState = this.parent.getGroupItemCheckedState(groupPosition);
            checkable.setCheckedState(groupItemCheckedState);
        }

        return groupView;
    }

    public abstract View getRealGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent);

    @Override
    public final View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // The returned child view, recycled or new, is updated when it is Checkable.
        View childView = super.getChildView(groupPosition, childPosition, isLastChild, convertView, parent);
        if (childView instanceof Checkable) {
            Checkable checkable = (Checkable) childView;
            boolean isChecked = this.parent.isChildItemChecked(groupPosition, childPosition);
            checkable.setChecked(isChecked);
        }

        return childView;
    }
}
