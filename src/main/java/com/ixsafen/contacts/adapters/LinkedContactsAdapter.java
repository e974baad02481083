/*
 * Adapts a list of ABContact values to rows of a list view, reusing row views through a holder
 * kept in each view's tag. The owner builds it with a row layout and gives it contacts through
 * swapData, which keeps the passed list itself and asks the view to redraw. getCount, getItem,
 * getItemId and getView all read that same list. Each bound row points its badge at the contact's
 * address-book entry, loads the photo through the shared image loader, and sets the name and the
 * two status icons.
 */
package com.ixsafen.contacts.adapters;

import android.content.ContentUris;
import android.content.Context;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.QuickContactBadge;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixsafen.R;
import com.ixsafen.contacts.models.ABContact;
import com.ixsafen.util.uil.UilUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Backs the list of address-book contacts linked to one recipient. Each row uses the layout passed
 * to the constructor and shows the contact's photo in a quick-contact badge, its name, and its
 * app-user and blocked icons. getItem returns the row's ABContact and getItemId its contact id.
 */
public class LinkedContactsAdapter extends BaseAdapter {

    private LayoutInflater _inflater;
    private List<ABContact> dataList;
    /**
     * Row layout inflated for each new row; it must contain the four view ids that getView looks
     * up, or the holder gets null views and binding fails.
     */
    private int _layout;
    /**
     * The process-wide loader, set up once in the application's onCreate before any row can be
     * bound.
     */
    protected ImageLoader imageLoader;
    protected DisplayImageOptions displayImageOptions;

    public LinkedContactsAdapter(Context context, int layout) {

        _layout = layout;
        _inflater = LayoutInflater.from(context);
        // Starts empty, so the list shows nothing until swapData is called.
        dataList = new ArrayList<ABContact>();
        imageLoader = ImageLoader.getInstance();
        displayImageOptions = UilUtils.getAvatarDisplayOptions();
    }

    /**
     * Replaces the rows with the given contacts; null empties the list.
     */
    public void swapData(List<ABContact> data) {
        dataList = data != null ? data : new ArrayList<ABContact>();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public ABContact getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id comes from the contact, so two rows holding the same contact report the same id.
        return dataList.get(position).contactId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final ABContact contact = dataList.get(position);

        ItemViewHolder itemViewHolder;
        // Only a freshly inflated row builds a holder; a recycled row reuses the one in its tag,
        // so every view it shows has to be set again below.
        if (convertView == null) {
            convertView = _inflater.inflate(_layout, parent, false);

            itemViewHolder = new ItemViewHolder();
            itemViewHolder.avatar = (QuickContactBadge) convertView.findViewById(R.id.contact_avatar);
            itemViewHolder.contactName = (TextView) convertView.findViewById(R.id.contact_name);
            itemViewHolder.vmailStatusIndicator = (ImageView) convertView.findViewById(R.id.vmail_status_indicator);
            itemViewHolder.blockedIndicator = (ImageView) convertView.findViewById(R.id.blocked_indicator);
            convertView.setTag(itemViewHolder);

        } else {
            itemViewHolder = (ItemViewHolder) convertView.getTag();
        }

        // Tapping the badge opens the quick-contact card of the contact with this id.
        Uri contactUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contact.contactId);
        itemViewHolder.avatar.assignContactUri(contactUri);
        // A null photo URI makes the loader show the placeholder on this possibly recycled view.
        imageLoader.displayImage(contact.photoUri, itemViewHolder.avatar, displayImageOptions);

        itemViewHolder.contactName.setText(!TextUtils.isEmpty(contact.displayName) ? contact.displayName : "No name");

        // The icon is reset to the transparent image first, because a recycled row may still show
        // the previous contact's icon; a null state or any other state leaves it clear.
        itemViewHolder.vmailStatusIndicator.setImageResource(R.drawable.tranparent);
        if (contact.vmailIndicatorState != null) {
            switch (contact.vmailIndicatorState) {
                case SINGLE_VMAIL:
                    itemViewHolder.vmailStatusIndicator.setImageResource(R.drawable.ic_vmail);
                    break;
                case MULTIPLE_VMAIL:
                    itemViewHolder.vmailStatusIndicator.setImageResource(R.drawable.multi_vmail_icon);
                    break;
                default:
                    break;
            }
        }

        // Same reset: a row reused from a fully blocked contact and bound to one whose state is
        // null or not blocked keeps the transparent image, not the old blocked icon.
        itemViewHolder.blockedIndicator.setImageResource(R.drawable.tranparent);
        if (contact.blockedState != null) {
            switch (contact.blockedState) {
                case PARTIALLY_BLOCK:
                    itemViewHolder.blockedIndicator.setImageResource(R.drawable.blocked_partically);
                    break;
                case BLOCKED:
                    itemViewHolder.blockedIndicator.setImageResource(R.drawable.blocked_fully);
                    break;
                default:
                    break;
            }
        }

        return convertView;
    }

    class ItemViewHolder {
        QuickContactBadge avatar;
        TextView contactName;
        ImageView vmailStatusIndicator;
        ImageView blockedIndicator;
    }
}
