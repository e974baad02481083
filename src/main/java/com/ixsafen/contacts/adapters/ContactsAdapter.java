package com.ixsafen.contacts.adapters;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v4.widget.CursorAdapter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.QuickContactBadge;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixsafen.R;
import com.ixsafen.database.models.views.ContactsRecipientsView;
import com.ixsafen.util.uil.UilUtils;

import java.util.HashMap;
import java.util.Locale;

/**
 * Rows of the address-book contact lists. Each row shows the contact's photo in a quick-contact
 * badge and its name, with the part matching searchTerm in bold. The app-user and blocked icons
 * come from contacts2RecipientById; a contact missing from that map shows neither.
 * <p/>
 */
public class ContactsAdapter extends CursorAdapter {

    /**
     * Current search text, or null when the list is not filtered.
     */
    public String searchTerm;
    /**
     * Recipient states by address-book contact id; may be null.
     */
    public HashMap<Long, ContactsRecipientsView> contacts2RecipientById;

    private LayoutInflater _inflater;
    private ImageLoader _imageLoader;
    private DisplayImageOptions _displayImageOptions;

    public ContactsAdapter(Context context) {
        super(context, null, 0);

        _inflater = LayoutInflater.from(context);
        _imageLoader = ImageLoader.getInstance();
        _displayImageOptions = UilUtils.getAvatarDisplayOptions();
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup viewGroup) {
        View view = _inflater.inflate(R.layout.contact_list_item, viewGroup, false);

        ViewHolder viewHolder = new ViewHolder();
        viewHolder.avatar = (QuickContactBadge) view.findViewById(R.id.contact_avatar);
        viewHolder.contactName = (TextView) view.findViewById(R.id.person_name);
        viewHolder.vmailIcon = (ImageView) view.findViewById(R.id.vmailIcon_contactListItem);
        viewHolder.blockedIcon = (ImageView) view.findViewById(R.id.blockedIcon_contactListItem);
        view.setTag(viewHolder);

        return view;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        ViewHolder viewHolder = (ViewHolder) view.getTag();

        long contactId = cursor.getLong(ContactsQuery.ID);
        String lookupKey = cursor.getString(ContactsQuery.LOOKUP_KEY);
        String displayName = cursor.getString(ContactsQuery.DISPLAY_NAME);
        String photoUri = cursor.getString(ContactsQuery.PHOTO_THUMBNAIL_DATA);

        viewHolder.contactName.setText(highlightSearchTerm(displayName));

        Uri contactUri = ContactsContract.Contacts.getLookupUri(contactId, lookupKey);
        viewHolder.avatar.assignContactUri(contactUri);
        _imageLoader.displayImage(photoUri, viewHolder.avatar, _displayImageOptions);

        ContactsRecipientsView recipientsData = contacts2RecipientById != null ? contacts2RecipientById.get(contactId) : null;

        viewHolder.vmailIcon.setImageResource(R.drawable.tranparent);
        viewHolder.blockedIcon.setImageResource(R.drawable.tranparent);
        if (recipientsData != null) {
            if (recipientsData.vmailIndicatorState != null) {
                switch (recipientsData.vmailIndicatorState) {
                    case SINGLE_VMAIL:
                        viewHolder.vmailIcon.setImageResource(R.drawable.ic_vmail);
                        break;
                    case MULTIPLE_VMAIL:
                        viewHolder.vmailIcon.setImageResource(R.drawable.multi_vmail_icon);
                        break;
                    default:
                        break;
                }
            }

            if (recipientsData.blockedState != null) {
                switch (recipientsData.blockedState) {
                    case PARTIALLY_BLOCK:
                        viewHolder.blockedIcon.setImageResource(R.drawable.blocked_partically);
                        break;
                    case BLOCKED:
                        viewHolder.blockedIcon.setImageResource(R.drawable.blocked_fully);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Makes the first case-insensitive occurrence of searchTerm in the name bold; the name is
     * returned unchanged when there is no term or no match.
     */
    private CharSequence highlightSearchTerm(String displayName) {
        if (TextUtils.isEmpty(searchTerm) || TextUtils.isEmpty(displayName)) {
            return displayName;
        }

        int startIndex = displayName.toLowerCase(Locale.getDefault()).indexOf(searchTerm.toLowerCase(Locale.getDefault()));
        if (startIndex < 0) {
            return displayName;
        }

        SpannableString highlightedName = new SpannableString(displayName);
        highlightedName.setSpan(new StyleSpan(Typeface.BOLD), startIndex, startIndex + searchTerm.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return highlightedName;
    }

    class ViewHolder {
        QuickContactBadge avatar;
        TextView contactName;
        ImageView vmailIcon;
        ImageView blockedIcon;
    }

    /**
     * The address-book query behind the lists: visible contacts that have a name, sorted by name.
     * Column 0 is the contact id and column 1 the lookup key.
     */
    public interface ContactsQuery {
        Uri CONTENT_URI = ContactsContract.Contacts.CONTENT_URI;
        /**
         * Base for searching: the encoded search text is appended as the last path segment.
         */
        Uri FILTER_URI = ContactsContract.Contacts.CONTENT_FILTER_URI;

        String SELECTION = ContactsContract.Contacts.DISPLAY_NAME + "<>'' AND "
                + ContactsContract.Contacts.IN_VISIBLE_GROUP + "=1";

        String SORT_ORDER = ContactsContract.Contacts.DISPLAY_NAME;

        String[] PROJECTION = {
                ContactsContract.Contacts._ID,
                ContactsContract.Contacts.LOOKUP_KEY,
                ContactsContract.Contacts.DISPLAY_NAME,
                ContactsContract.Contacts.PHOTO_THUMBNAIL_URI
        };

        /**
         * Column indexes into PROJECTION; they must follow its order.
         */
        int ID = 0;
        int LOOKUP_KEY = 1;
        int DISPLAY_NAME = 2;
        int PHOTO_THUMBNAIL_DATA = 3;
    }
}
