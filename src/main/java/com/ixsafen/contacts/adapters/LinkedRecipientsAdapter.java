/*
 * Backs a list of a contact's linked recipients in which each run of recipients sharing a data
 * type is preceded by a header row naming that type. swapData flattens the supplied recipients
 * into one list of header and item entries through initSections. The BaseAdapter callbacks then
 * read that list by position. Headers use a fixed layout and are disabled. Items use the layout
 * passed to the constructor and show a type-dependent label, an avatar loaded from the avatar
 * directory and a blocked indicator; a tap on the avatar goes to the InnerListClickHandler. Each
 * row type keeps its own view holder in the view tag, so recycled views skip the lookups.
 */
package com.ixsafen.contacts.adapters;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixsafen.R;
import com.ixsafen.custom_components.handlers.InnerListClickHandler;
import com.ixsafen.database.models.Recipients;
import com.ixsafen.util.StorageUtils;
import com.ixsafen.util.uil.UilUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LinkedRecipientsAdapter extends BaseAdapter implements View.OnClickListener {

    private LayoutInflater _inflater;
    private List<Entry> dataList;
    private int _layout;
    /**
     * Directory prefix joined directly to each recipient's avatar file name with no separator
     * added, so it must end with one for the path to be right.
     */
    private String baseRecipientAvatarPath;
    protected ImageLoader imageLoader ;
    protected DisplayImageOptions displayImageOptions;
    private InnerListClickHandler _innerListClickHandler;

    public LinkedRecipientsAdapter(Context context, int layout, InnerListClickHandler innerListClickHandler) {

        _layout = layout;
        _innerListClickHandler = innerListClickHandler;
        _inflater = LayoutInflater.from(context);
        // Starts empty, so the list shows nothing until swapData is called.
        dataList = new ArrayList<Entry>();
        baseRecipientAvatarPath = StorageUtils.getInstance().getAvatarPath();
        imageLoader = ImageLoader.getInstance();
        displayImageOptions = UilUtils.getAvatarDisplayOptions();
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids are not stable across swapData calls;
        // getItemUUID gives the recipient's own uuid instead.
        return position;
    }

    /**
     * Returns the recipient uuid for item rows and the position as text for header rows, for
     * example "0" for the header at the top.
     */
    public String getItemUUID(int position) {

        String result = String.valueOf(position); // return position as UUID by default

        Object entryRaw = getItem(position);
        if (entryRaw instanceof Entry) {
            Entry entry = dataList.get(position);
            if (!entry.isSection()) {
                result = ((EntryItem)entry).getData().uuid;
            }
        }

        return result;
    }

    @Override
    public boolean areAllItemsEnabled() {
        // Returning false makes the list consult isEnabled row by row, which disables the header
        // rows.
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return !dataList.get(position).isSection();
    }


    // Define different view types for items and headers
    @Override
    public int getViewTypeCount() {
        // Two recycling pools, 0 for headers and 1 for recipients, matching getItemViewType; the
        // list only hands back a convertView of the same type, so the tag casts in getView find
        // the matching holder.
        return 2;
    }

    // Method that defines what layout to be used depending on item type
    @Override
    public int getItemViewType(int position) {
        return dataList.get(position).isSection() ? 0 : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final Entry entry = dataList.get(position);
        if (entry.isSection()) {
            SectionViewHolder sectionViewHolder;
            if (convertView == null) {
                // Headers always use this fixed layout, whatever layout was passed to the
                // constructor.
                convertView = _inflater.inflate(R.layout.contact_details_recipient_list_section_item, null);

                sectionViewHolder = new SectionViewHolder();
                sectionViewHolder.sectionLabel = (TextView)convertView.findViewById(R.id.section_label);

                convertView.setTag(sectionViewHolder);

            } else {
                sectionViewHolder = (SectionViewHolder) convertView.getTag();
            }

            // The header text is the data type name stored by initSections.
            sectionViewHolder.sectionLabel.setText(((SectionItem)entry).getData());
        }
        else {

            final Recipients recipient = ((EntryItem)entry).getData();

            ItemViewHolder itemViewHolder;
            if (convertView == null) {
                convertView = _inflater.inflate(_layout, null);

                itemViewHolder = new ItemViewHolder();
                itemViewHolder.indicator  = (ImageView)convertView.findViewById(R.id.block_plus_type_indicator);
                itemViewHolder.recipientAvatar  = (ImageView)convertView.findViewById(R.id.avatar);
                itemViewHolder.recipientData = (TextView)convertView.findViewById(R.id.recipient_data);
                itemViewHolder.recipientAvatar.setOnClickListener(this);
                convertView.setTag(itemViewHolder);

            } else {
                itemViewHolder = (ItemViewHolder) convertView.getTag();
            }

            // Vmail recipients show their display name, and email and phone recipients show the
            // raw value; for the unknown type and any other value the text stays cleared, so a
            // recycled row drops the earlier recipient's value, and only the indicator background
            // is set here.
            itemViewHolder.recipientData.setText(null);
            switch (recipient.dataType){
                case UnknownType:
                    itemViewHolder.indicator.setBackgroundResource(R.drawable.ic_chat);
                    break;
                case VmailType:
                    itemViewHolder.recipientData.setText(recipient.getDisplayName());
                    break;
                case EmailType:
                case PhoneType:
                    itemViewHolder.recipientData.setText(recipient.dataValue);
                    break;
                default:
                    itemViewHolder.indicator.setBackgroundResource(R.drawable.ic_chat);
                    break;
            }

            // A tap on the avatar hands this row's position to the handler; the rest of the row
            // stays with the list's item click.
            itemViewHolder.recipientAvatar.setTag(position);
            if(!TextUtils.isEmpty(recipient.avatar)){
                // The stored avatar is a file name relative to the avatar directory; Uri.decode
                // turns percent escapes in the file URI back into plain characters before it
                // reaches the image loader.
                File imageFile = new File(baseRecipientAvatarPath + recipient.avatar);
                String uri = Uri.fromFile(imageFile).toString();
                String decoded = Uri.decode(uri);
                imageLoader.displayImage(decoded, itemViewHolder.recipientAvatar, displayImageOptions);
            }else {
                // A null URI is still passed, so the loader updates this possibly recycled image
                // view instead of leaving it untouched.
                imageLoader.displayImage(null, itemViewHolder.recipientAvatar, displayImageOptions);
            }

            //Checking if recipient blocked or not
            if(recipient.isBlocked){
                // This runs after the type switch, so for blocked recipients the blocked drawable
                // replaces any background set there, and for the rest the indicator is hidden
                // whatever the type set.
                itemViewHolder.indicator.setVisibility(View.VISIBLE);
                itemViewHolder.indicator.setBackgroundResource(R.drawable.blocked_fully);
            }else{
                itemViewHolder.indicator.setVisibility(View.GONE);
            }

        }

        return convertView;
    }

    @Override
    public void onClick(View view) {
        _innerListClickHandler.onItemClickInner(view, (Integer) view.getTag());
    }

    /**
     * Every position in the flattened list holds either a header or a recipient, and isSection
     * tells getView, isEnabled and getItemViewType which one it is.
     */
    abstract class Entry {
        public abstract boolean isSection();
        public abstract Object getData();
    }

    public class EntryItem extends Entry {

        Recipients data;

        @Override
        public boolean isSection() {
            return false;
        }

        @Override
        public Recipients getData() {
            return data;
        }

        public void setData(Recipients data) {
            this.data = data;
        }

        EntryItem(Recipients data) {
            this.data = data;
        }
    }

    public class SectionItem extends Entry {

        String data;

        @Override
        public boolean isSection() {
            return true;
        }

        @Override
        public String getData() {
            return data;
        }

        public void setData(String data) {
            this.data = data;
        }

        SectionItem(String data) {
            this.data = data;
        }
    }

    class SectionViewHolder {
        TextView sectionLabel;
    }

    class ItemViewHolder {
        ImageView indicator;
        ImageView recipientAvatar;
        TextView recipientData;
    }

    /**
     * Clears first because initSections only appends; notifyDataSetChanged then redraws from the
     * rebuilt list.
     */
    public void swapData(List<Recipients> data) {
        dataList.clear();
        initSections(data);
        notifyDataSetChanged();
    }

    /**
     * Adds a header whenever a recipient's data type name differs from the previous one, so
     * headers mark runs rather than distinct types. For types Email, Email, Phone, Email it adds
     * header Email, two items, header Phone, one item, header Email, one item: seven entries, with
     * two Email headers. Callers who want one header per type must pass recipients already grouped
     * by type. An empty list adds nothing.
     */
    public void initSections(final List<Recipients> contactRecipients) {
        // Starts as null, so the first recipient always opens a section; TextUtils.equals treats
        // null and any name as different.
        String prevSection = null;
        for (final Recipients recipients : contactRecipients) {

            String currentSection = recipients.dataType.toString();
            if (!TextUtils.equals(prevSection, currentSection)) {
                prevSection = currentSection;
                dataList.add(new SectionItem(prevSection));
            }

            dataList.add(new EntryItem(recipients));
        }
    }

}
