/*
 * Shows a single-choice list of country calling codes, with the current selection marked, and
 * reports the tapped country to a parent that implements CountryCodePickerListener. newInstance
 * stores the list and the selection in the fragment arguments. onCreate reads them back, onAttach
 * finds the listener, and build sorts the list and hands it to CountryCodesAdapter, which draws
 * each row as name plus calling code. onItemClick forwards the tapped item and closes the dialog.
 */
package com.ixsafen.dialogs;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ixsafen.R;
import com.ixsafen.dto.CountryCodeItem;
import com.ixsafen.util.FragmentUtils;

import eu.inmite.android.lib.dialogs.BaseDialogFragment;
import eu.inmite.android.lib.dialogs.SimpleDialogFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CountryCodeSelectionDialog extends SimpleDialogFragment implements AdapterView.OnItemClickListener {

    List<CountryCodeItem> countryCodeItemList;
    CountryCodeItem selectedItem;
    CountryCodePickerListener listener;
    CountryCodesAdapter adapter;

    public interface CountryCodePickerListener {
        void onCountrySelected(CountryCodeItem country);
    }

    /**
     * The framework needs a public no-argument constructor to make the fragment again; the state
     * comes from the arguments instead.
     */
    public CountryCodeSelectionDialog() {
    }

    public static CountryCodeSelectionDialog newInstance(List<CountryCodeItem> countryCodeItemList,
                                                         CountryCodeItem selectedItem) {

        CountryCodeSelectionDialog dialog = new CountryCodeSelectionDialog();
        // Kept in the arguments, so a dialog the framework makes again (e.g. after a rotation)
        // has them too.
        Bundle args = new Bundle();
        // Copied into an ArrayList, which can be serialized, so the caller's list type does not
        // matter.
        args.putSerializable("countryCodeItemList", new ArrayList<CountryCodeItem>(countryCodeItemList));
        args.putSerializable("selectedItem", selectedItem);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Unchecked cast of the stored ArrayList; it relies on newInstance having been used to
        // create the dialog.
        countryCodeItemList = (List<CountryCodeItem>) getArguments().getSerializable("countryCodeItemList");
        selectedItem = (CountryCodeItem) getArguments().getSerializable("selectedItem");
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The result may be null. In that case onItemClick ignores taps and the dialog stays open.
        listener = FragmentUtils.getParent(this, CountryCodePickerListener.class, false);
    }

    @Override
    protected BaseDialogFragment.Builder build(BaseDialogFragment.Builder builder) {
        builder.setTitle("Select country code");
        // Sorts the dialog's copy of the caller's list in place.
        Collections.sort(countryCodeItemList);
        // Looked up after sorting, so the index matches the displayed order. It is found by
        // equals, and gives -1 if the selected item is null or not in the list.
        int selectedItemIdx = countryCodeItemList.indexOf(selectedItem);
        adapter = new CountryCodesAdapter(getActivity(), R.layout.li_country_code, countryCodeItemList);
        builder.setItems(adapter, selectedItemIdx, this);
        return builder;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        CountryCodeItem country = adapter.getItem(position);
        // The dialog is dismissed only after a listener actually received the country.
        if(country != null && listener != null) {
            listener.onCountrySelected(country);
            dismiss();
        }
    }

    /**
     * Calls the base constructor without a list and overrides getCount, getItem and getPosition to
     * read items directly, so these do not use the base adapter's own storage.
     */
    class CountryCodesAdapter extends ArrayAdapter<CountryCodeItem> {

        List<CountryCodeItem> items;
        LayoutInflater inflater;

        public CountryCodesAdapter(Context context, int resource, List<CountryCodeItem> items) {
            super(context, resource);
            this.items = items;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getPosition(CountryCodeItem object) {
            return items.indexOf(object);
        }

        @Override
        public CountryCodeItem getItem(int position) {
            return items.get(position);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CountryCodeItem country = items.get(position);
            ViewHolder viewHolder;

            // Reuses recycled rows and keeps the looked-up TextViews in a tag, so findViewById
            // runs only when a row is first inflated.
            if(convertView == null) {
                convertView = inflater.inflate(R.layout.li_country_code, null, false);
                viewHolder = new ViewHolder();
                viewHolder.countryName = (TextView) convertView.findViewById(android.R.id.text1);
                viewHolder.countryCode = (TextView) convertView.findViewById(android.R.id.text2);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // country.name must be non-null here, or this line throws.
            viewHolder.countryName.setText(country.name.common);
            viewHolder.countryCode.setText(String.valueOf(country.callingCode));

            return convertView;
        }

        class ViewHolder{
            TextView countryName;
            TextView countryCode;
        }
    }

}
