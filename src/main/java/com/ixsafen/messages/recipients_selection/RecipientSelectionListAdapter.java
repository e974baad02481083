/*
 * Shows address-book contacts as expandable groups whose children are their recipients (vmail,
 * email, phone), narrowed by a mode and then by a name search. Data goes from swapData into
 * fullData, onModeChanged narrows it to currentModeData, and ContactsFilter runs the last search
 * term over that to produce filteredData. Every position-based getter reads filteredData, so what
 * the list shows changes only when publishResults runs. Whether a child can be picked is decided
 * by the SelectionProvider, both for drawing it and for isChildSelectable.
 */
package com.ixsafen.messages.recipients_selection;

import android.content.ContentUris;
import android.content.Context;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.QuickContactBadge;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixsafen.R;
import com.ixsafen.contacts.models.ABContactWithRecipients;
import com.ixsafen.contacts.models.RecipientItem;
import com.ixsafen.custom_components.widget.lists.TriCheckableExpandableListAdapter;
import com.ixsafen.database.models.Contacts;
import com.ixsafen.util.uil.UilUtils;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("WeakerAccess")
public class RecipientSelectionListAdapter extends TriCheckableExpandableListAdapter implements Filterable
{

    /**
     * Decides per recipient whether it may be picked; the same answer drives the enabled look in
     * getRealChildView and the result of isChildSelectable.
     */
    public interface SelectionProvider
    {
        boolean isItemSelectable(RecipientItem item);
    }

    protected LayoutInflater inflater;

    /**
     * Whole list from the last swapData; the mode and search steps build new lists or reuse it,
     * but never remove items from it.
     */
    protected List<ABContactWithRecipients> fullData;
    /**
     * Starts as the empty fullData, so a search before swapData finds nothing.
     */
    protected List<ABContactWithRecipients> currentModeData;
    /**
     * What the list currently shows; set only in the constructor and in publishResults, and
     * indexed by every group and child getter.
     */
    protected List<ABContactWithRecipients> filteredData;
    private ContactsFilter _filter;


    /**
     * Starts at ALL; changed only through setMode.
     */
    private RecipientSelectionActivity.Mode _currentMode;


    private ImageLoader _imageLoader;
    private DisplayImageOptions _displayImageOptions;
    protected SelectionProvider selectionProvider;

    /**
     * currentModeData is made the same list object as fullData, matching the ALL mode set just
     * below.
     */
    public RecipientSelectionListAdapter(Context context, SelectionProvider selectionProvider)
    {
        inflater = LayoutInflater.from(context);
        fullData = new ArrayList<ABContactWithRecipients>();
        currentModeData = fullData;
        filteredData = new ArrayList<ABContactWithRecipients>();
        _filter = new ContactsFilter();
        _currentMode = RecipientSelectionActivity.Mode.ALL;
        _imageLoader = ImageLoader.getInstance();
        _displayImageOptions = UilUtils.getAvatarDisplayOptions();

        this.selectionProvider = selectionProvider;
    }

    /**
     * Reuses a recycled row's holder from its tag when one is given, and inflates and tags a new
     * row otherwise.
     */
    @Override
    public View getRealGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
    {
        ABContactWithRecipients dataItem = filteredData.get(groupPosition);
        GroupViewHolder viewHolder;
        if (convertView == null)
        {
            convertView = inflater.inflate(R.layout.recipient_selection_group_list_item, parent, false);
            viewHolder = new GroupViewHolder();
            viewHolder.avatar = (QuickContactBadge) convertView.findViewById(R.id.contact_avatar);
            viewHolder.contactName = (TextView) convertView.findViewById(R.id.contact_name);
            viewHolder.vmailStatusIndicator = (ImageView) convertView.findViewById(R.id.vmail_status_indicator);
            viewHolder.blockedIndicator = (ImageView) convertView.findViewById(R.id.blocked_indicator);
            convertView.setTag(viewHolder);
        }
        else
        {
            viewHolder = (GroupViewHolder) convertView.getTag();
        }

        if (dataItem != null)
        {
            Uri contactUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, dataItem.contactId);
            viewHolder.avatar.assignContactUri(contactUri);
            _imageLoader.displayImage(dataItem.photoUri, viewHolder.avatar, _displayImageOptions);
            viewHolder.contactName.setText(dataItem.displayName);
            // A null vmail or blocked state leaves that indicator showing whatever image it
            // already had.
            if (dataItem.vmailIndicatorState != null)
            {
                switch (dataItem.vmailIndicatorState)
                {
                    case NOT_VMAIL:
                        viewHolder.vmailStatusIndicator.setImageResource(R.drawable.tranparent);
                        break;
                    case SINGLE_VMAIL:
                        viewHolder.vmailStatusIndicator.setImageResource(R.drawable.ic_vmail);
                        break;
                    case MULTIPLE_VMAIL:
                        viewHolder.vmailStatusIndicator.setImageResource(R.drawable.multi_vmail_icon);
                        break;
                    default:
                        break;
                }
            }

            if (dataItem.blockedState != null)
            {
                switch (dataItem.blockedState)
                {
                    case NOT_BLOCKED:
                        viewHolder.blockedIndicator.setImageResource(R.drawable.tranparent);
                        break;
                    case PARTIALLY_BLOCK:
                        viewHolder.blockedIndicator.setImageResource(R.drawable.blocked_partically);
                        break;
                    case BLOCKED:
                        viewHolder.blockedIndicator.setImageResource(R.drawable.blocked_fully);
                        break;

                }
            }
        }

        return convertView;
    }

    /**
     * The text is set to dataValue first, then may be replaced by the type-specific branch below.
     */
    @Override
    public View getRealChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent)
    {
        RecipientItem dataItem = filteredData.get(groupPosition).linkedRecipients.get(childPosition);

        ChildViewHolder viewHolder;
        if (convertView == null)
        {
            convertView = inflater.inflate(R.layout.recipient_selection_recipient_list_item, parent, false);
            viewHolder = new ChildViewHolder();
            viewHolder.recipientDataValue = (TextView) convertView.findViewById(R.id.recipient_dataValue);
            viewHolder.indicator = (ImageView) convertView.findViewById(R.id.indicator_blocked_plus_data_type);
            convertView.setTag(viewHolder);
        }
        else
        {
            viewHolder = (ChildViewHolder) convertView.getTag();
        }
        viewHolder.recipientDataValue.setText(dataItem.dataValue);

        switch (dataItem.dataType)
        {
            case UnknownType:
                viewHolder.indicator.setImageResource(R.drawable.tranparent);
                break;
            case VmailType:
                viewHolder.indicator.setImageResource(R.drawable.ic_vmail);
                // Vmail recipients show the formatted name when there is one; an empty name built
                // by the loader falls back to dataValue.
                if(!TextUtils.isEmpty(dataItem.displayName))
                {
                    viewHolder.recipientDataValue.setText(dataItem.displayName);
                }
                else
                {
                    viewHolder.recipientDataValue.setText(dataItem.dataValue);
                }
                break;
            case EmailType:
                viewHolder.indicator.setImageResource(R.drawable.ic_email);
                viewHolder.recipientDataValue.setText(dataItem.dataValue);
                break;
            case PhoneType:
                viewHolder.indicator.setImageResource(R.drawable.ic_sms);
                viewHolder.recipientDataValue.setText(dataItem.dataValue);
                break;
        }

        // Runs after the type switch, so a blocked recipient shows the blocked icon instead of its
        // type icon.
        if (dataItem.isBlocked)
        {
            viewHolder.indicator.setImageResource(R.drawable.blocked_fully);
        }

        // Selectability only greys the row out here; isChildSelectable asks the provider again for
        // the click behaviour.
        boolean selectable = selectionProvider.isItemSelectable(dataItem);
        viewHolder.indicator.setEnabled(selectable);
        viewHolder.recipientDataValue.setEnabled(selectable);
        return convertView;
    }

    @Override
    public int getRealChildrenCount(int groupPosition)
    {
        return filteredData.get(groupPosition).linkedRecipients.size();
    }

    @Override
    public int getGroupCount()
    {
        return filteredData.size();
    }

    @Override
    public long getGroupId(int groupPosition)
    {
        // Group ids are address-book contact ids, so a group keeps its id when filtering moves it
        // to another position.
        return filteredData.get(groupPosition).contactId;
    }

    @Override
    public Object getGroup(int groupPosition)
    {
        return filteredData.get(groupPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition)
    {
        // Child ids are built from the two positions, so the same recipient gets a different id
        // after the filter moves its group.
        return ExpandableListView.getPackedPositionForChild(groupPosition, childPosition);
    }

    public String getChildUUID(int groupPosition, int childPosition)
    {
        return filteredData.get(groupPosition).linkedRecipients.get(childPosition).uuid;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition)
    {
        return filteredData.get(groupPosition).linkedRecipients.get(childPosition);
    }

    @Override
    public boolean hasStableIds()
    {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition)
    {
        return selectionProvider.isItemSelectable(getCastedChild(groupPosition, childPosition));
    }

    public RecipientItem getCastedChild(int groupPosition, int childPosition)
    {
        return filteredData.get(groupPosition).linkedRecipients.get(childPosition);
    }

    /**
     * onModeChanged starts the filter, which finishes later, so this notifyDataSetChanged still
     * sees the old filteredData; the new data appears when publishResults notifies again.
     */
    public void swapData(List<ABContactWithRecipients> data)
    {
        fullData = data;
        onModeChanged();
        notifyDataSetChanged();
    }

    @Override
    public Filter getFilter()
    {
        return _filter;
    }

    /**
     * Does nothing when the mode is unchanged, so setting the same mode again does not filter
     * again.
     */
    public void setMode(RecipientSelectionActivity.Mode newMode)
    {
        if (_currentMode != newMode)
        {
            _currentMode = newMode;
            onModeChanged();
        }
    }

    /**
     * Rebuilds the mode list from fullData and reapplies the current search, so both swapData and
     * setMode end up with a fresh filteredData.
     */
    public void onModeChanged()
    {

        switch (_currentMode)
        {
            case ALL:
                currentModeData = fullData;
                break;
            case VMAIL_ONLY:
                // Keeps only contacts marked SINGLE_VMAIL or MULTIPLE_VMAIL; for example, of three
                // contacts marked NOT_VMAIL, SINGLE_VMAIL and null, only the second stays.
                List<ABContactWithRecipients> alteredList = new ArrayList<ABContactWithRecipients>();
                for (ABContactWithRecipients contactWRecipients : fullData)
                {
                    if (contactWRecipients.vmailIndicatorState == Contacts.VmailIndicatorState.SINGLE_VMAIL || contactWRecipients.vmailIndicatorState == Contacts.VmailIndicatorState.MULTIPLE_VMAIL)
                    {
                        alteredList.add(contactWRecipients);
                    }
                }
                currentModeData = alteredList;
                break;
        }
        // Before any search the term is "", which the filter treats as no constraint and shows the
        // whole mode list.
        _filter.filter(_filter.getCurrentSearchTerm());
    }

    class GroupViewHolder
    {
        QuickContactBadge avatar;
        TextView contactName;
        ImageView vmailStatusIndicator;
        ImageView blockedIndicator;
    }

    class ChildViewHolder
    {
        TextView recipientDataValue;
        ImageView indicator;
    }

    /**
     * Per android.widget.Filter, performFiltering runs on a worker thread and publishResults on
     * the UI thread, so filteredData is only assigned on the UI thread.
     */
    private class ContactsFilter extends Filter
    {
        /**
         * Last term passed in, kept so that mode changes and swapData can filter by it again.
         */
        private String _currentSearchTerm;

        public String getCurrentSearchTerm()
        {
            return _currentSearchTerm == null ? "" : _currentSearchTerm;
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint)
        {
            // Saved before filtering, so even a term that matches nothing is reapplied by the next
            // onModeChanged.
            _currentSearchTerm = constraint.toString();

            FilterResults results = new FilterResults();

            // An empty term passes back currentModeData itself rather than a copy; in ALL mode
            // filteredData then is the fullData list.
            if (TextUtils.isEmpty(constraint))
            {
                results.values = currentModeData;
                results.count = currentModeData.size();
            }
            else
            {
                List<ABContactWithRecipients> filteredList = new ArrayList<ABContactWithRecipients>();
                // Matching is a substring test that ignores case. For example, the term "an"
                // matches "Dana" and "ANNE". A contact with no displayName matches no term.
                String lowerCaseConstraint = constraint.toString().toLowerCase();
                for (ABContactWithRecipients contactWithRecipients : currentModeData)
                {
                    if (contactWithRecipients.displayName != null && contactWithRecipients.displayName.toLowerCase().contains(lowerCaseConstraint))
                    {
                        filteredList.add(contactWithRecipients);
                    }
                }

                results.values = filteredList;
                results.count = filteredList.size();
            }

            return results;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results)
        {
            if (results.count == 0)
            {
                filteredData = (List<ABContactWithRecipients>) results.values;
                notifyDataSetChanged();
            }
            else
            {

                filteredData = (List<ABContactWithRecipients>) results.values;
                notifyDataSetChanged();

            }
        }
    }
}
