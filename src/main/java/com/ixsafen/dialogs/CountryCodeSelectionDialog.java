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
import com.ixsafen.dto.CountyCodeItem;
import com.ixsafen.util.FragmentUtils;

import eu.inmite.android.lib.dialogs.BaseDialogFragment;
import eu.inmite.android.lib.dialogs.SimpleDialogFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Reports the chosen country to a parent listener and closes; without a listener a tap does
 * nothing.
 */
public class CountryCodeSelectionDialog extends SimpleDialogFragment implements AdapterView.OnItemClickListener {

    List<CountyCodeItem> countyCodeItemList;
    CountyCodeItem selectedItem;
    CountryCodePickerListener listener;
    CountryCodesAdapter adapter;

    public interface CountryCodePickerListener {
        void onCountrySelected(CountyCodeItem country);
    }

    public CountryCodeSelectionDialog() {
    }

    public static CountryCodeSelectionDialog newInstance(List<CountyCodeItem> countyCodeItemList,
                                                         CountyCodeItem selectedItem) {

        CountryCodeSelectionDialog dialog = new CountryCodeSelectionDialog();
        // Kept in the arguments, so a dialog the framework makes again (e.g. after a rotation)
        // has them too.
        Bundle args = new Bundle();
        args.putSerializable("countyCodeItemList", new ArrayList<CountyCodeItem>(countyCodeItemList));
        args.putSerializable("selectedItem", selectedItem);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        countyCodeItemList = (List<CountyCodeItem>) getArguments().getSerializable("countyCodeItemList");
        selectedItem = (CountyCodeItem) getArguments().getSerializable("selectedItem");
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A missing listener is allowed here, which is why onItemClick checks for null.
        listener = FragmentUtils.getParent(this, CountryCodePickerListener.class, false);
    }

    @Override
    protected BaseDialogFragment.Builder build(BaseDialogFragment.Builder builder) {
        builder.setTitle("Select country code");
        // Sorts the dialog's copy of the caller's list in place.
        Collections.sort(countyCodeItemList);
        // Gives -1 when selectedItem is null or not in the list, so nothing is checked.
        int selectedItemIdx = countyCodeItemList.indexOf(selectedItem);
        adapter = new CountryCodesAdapter(getActivity(), R.layout.li_country_code, countyCodeItemList);
        builder.setItems(adapter, selectedItemIdx, this);
        return builder;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        CountyCodeItem country = adapter.getItem(position);
        if(country != null && listener != null) {
            listener.onCountrySelected(country);
            dismiss();
        }
    }

    class CountryCodesAdapter extends ArrayAdapter<CountyCodeItem> {

        List<CountyCodeItem> items;
        LayoutInflater inflater;

        public CountryCodesAdapter(Context context, int resource, List<CountyCodeItem> items) {
            // The superclass gets no items; every lookup below is overridden to use this list
            // instead.
            super(context, resource);
            this.items = items;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getPosition(CountyCodeItem object) {
            return items.indexOf(object);
        }

        @Override
        public CountyCodeItem getItem(int position) {
            return items.get(position);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CountyCodeItem country = items.get(position);
            ViewHolder viewHolder;

            // Recycled rows reuse their holder so findViewById runs only once per row view.
            if(convertView == null) {
                convertView = inflater.inflate(R.layout.li_country_code, null, false);
                viewHolder = new ViewHolder();
                viewHolder.countryName = (TextView) convertView.findViewById(android.R.id.text1);
                viewHolder.countryCode = (TextView) convertView.findViewById(android.R.id.text2);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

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
