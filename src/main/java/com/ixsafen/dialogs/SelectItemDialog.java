/*
 * Shows a titled list whose entries and keys come from the hosting activity, which must implement
 * ISelectItemDialogListener. The fragment tag is passed to every listener call, so one activity
 * can serve several such dialogs. onCreateDialog splits the map into labels and keys in the same
 * order. A tap turns the row index back into its key and reports it through onItemSelect.
 */
package com.ixsafen.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SelectItemDialog extends DialogFragment implements DialogInterface.OnClickListener {

	/**
	 * Keys in display order; position i holds the key of list row i.
	 */
	private List<Integer> _currentItemListOrder;

	private ISelectItemDialogListener _listener;

	public interface ISelectItemDialogListener {

		LinkedHashMap<Integer, CharSequence> getListItems(String tag);
		String getTitle(String tag);
		void onItemSelect(String tag, Integer key);

	}

	public static SelectItemDialog newInstance() {
		return new SelectItemDialog();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		try {
			// A host that does not implement the listener fails at attach time, with a message
			// naming the missing interface.
			_listener = (ISelectItemDialogListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement " + ISelectItemDialogListener.class.getSimpleName());
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		// A LinkedHashMap keeps insertion order, so each label lines up by index with its key in
		// itemListOrder.
		LinkedHashMap<Integer, CharSequence> currentItemList = _listener.getListItems(getTag());
		List<Integer> itemListOrder = new ArrayList<Integer>();
		List<CharSequence> itemListValues = new ArrayList<CharSequence>();

		for (Map.Entry<Integer, CharSequence> item : currentItemList.entrySet()) {
			itemListOrder.add(item.getKey());
			itemListValues.add(item.getValue());
		}
        _currentItemListOrder = itemListOrder;

       AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
       builder.setTitle(_listener.getTitle(getTag())).setItems(itemListValues.toArray(new CharSequence[itemListValues.size()]),
		this);

		return builder.create();
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Example: for entries {7:"A", 3:"B"}, tapping row 1 gives key 3.
		Integer selectedKey = _currentItemListOrder.get(which);
		_listener.onItemSelect(getTag(), selectedKey);
	}
}
