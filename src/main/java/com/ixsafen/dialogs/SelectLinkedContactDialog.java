/*
 * newInstance flattens the contacts into two parallel arrays stored in the fragment arguments.
 * build lists the names, and onItemClick uses the tapped row's position to pick the id at the same
 * index. Both arrays must therefore keep the same length and order.
 */
package com.ixsafen.dialogs;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.ixsafen.database.models.Contacts;
import com.ixsafen.helpers.IntentsHelper;

import eu.inmite.android.lib.dialogs.BaseDialogFragment;
import eu.inmite.android.lib.dialogs.SimpleDialogFragment;

import java.util.List;

/**
 * Lists the address-book contacts linked to one recipient by name; tapping one opens that
 * contact's details and closes the dialog. The contacts are kept in the arguments, so the list
 * survives the dialog being recreated.
 */
public class SelectLinkedContactDialog extends SimpleDialogFragment implements AdapterView.OnItemClickListener {

    private static final String KEY_CONTACT_IDS = "contactIds";
    private static final String KEY_CONTACT_NAMES = "contactNames";

    /**
     * The framework recreates fragments through this no-argument constructor, which is why all
     * data travels in the arguments.
     */
    public SelectLinkedContactDialog() {
    }

    public static SelectLinkedContactDialog newInstance(List<Contacts> linkedContacts) {

        // Both arrays are sized from the same list and filled at the same index, so row i always
        // pairs name i with id i.
        long[] contactIds = new long[linkedContacts.size()];
        String[] contactNames = new String[linkedContacts.size()];
        for (int i = 0; i < linkedContacts.size(); i++) {
            Contacts contact = linkedContacts.get(i);
            contactIds[i] = contact.abContactId;
            // Contacts without a display name still get a row, so positions stay aligned with the
            // ids.
            contactNames[i] = !TextUtils.isEmpty(contact.abDisplayName) ? contact.abDisplayName : "No name";
        }

        Bundle args = new Bundle();
        args.putLongArray(KEY_CONTACT_IDS, contactIds);
        args.putStringArray(KEY_CONTACT_NAMES, contactNames);

        SelectLinkedContactDialog dialog = new SelectLinkedContactDialog();
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    protected BaseDialogFragment.Builder build(BaseDialogFragment.Builder builder) {
        builder.setTitle("Select contact");
        String[] contactNames = getArguments().getStringArray(KEY_CONTACT_NAMES);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, contactNames);
        // -1: no row is shown as selected.
        builder.setItems(adapter, -1, this);
        return builder;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        long[] contactIds = getArguments().getLongArray(KEY_CONTACT_IDS);
        // The adapter was built over the names array in the same order, so the row position is a
        // valid index into the ids.
        IntentsHelper.ContactDetails(getActivity(), contactIds[position]);
        dismiss();
    }
}
