/*
 * Reads the theme's preferred list-item heights in pixels and extracts positions from a list's
 * checked-item array. Each height getter resolves one theme attribute into a TypedValue and passes
 * it to getDimensionForTypedValue for conversion.
 */
package com.ixsafen.util;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.util.SparseBooleanArray;
import android.util.TypedValue;

import java.util.ArrayList;
import java.util.List;

public class ListUtils {

	public static int getListPreferredItemHeight(Activity activity) {
		TypedValue typedValue = new TypedValue();

		// Get the list item preferred height through attribute in AppTheme
		activity.getTheme().resolveAttribute(
				android.R.attr.listPreferredItemHeight, typedValue, true);

		return getDimensionForTypedValue(activity, typedValue);
	}

	public static int getListPreferredItemHeightLarge(Activity activity) {
		TypedValue typedValue = new TypedValue();

		// Get the list item preferred height large through attribute in
		// AppTheme
		activity.getTheme().resolveAttribute(
				android.R.attr.listPreferredItemHeightLarge, typedValue, true);

		return getDimensionForTypedValue(activity, typedValue);
	}

	public static int getListPreferredItemHeightSmall(Activity activity) {
		TypedValue typedValue = new TypedValue();

		// Get the list item preferred height small through attribute in AppTheme
		activity.getTheme().resolveAttribute(
				android.R.attr.listPreferredItemHeightSmall, typedValue, true);

		return getDimensionForTypedValue(activity, typedValue);
	}

	public static int getDimensionForTypedValue(Activity activity,
			TypedValue typedValue) {
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// getDimension scales the value by the display metrics, so density-based heights become
		// pixels. The cast to int then drops any fraction, so 72.9 becomes 72.
		float dimension = typedValue.getDimension(metrics);

		return (int) dimension;
	}

	public static int getCheckedCountFromCheckedList(SparseBooleanArray list) {
		// Counts only the entries whose value is true, not the size of the array.
		return getCheckedItemsPositions(list).size();
	}

	public static List<Integer> getCheckedItemsPositions(
			SparseBooleanArray checkedItemsList) {
		int count = checkedItemsList.size();
		List<Integer> checkedItemsPositionsList = new ArrayList<Integer>();

		// The array can also hold keys mapped to false, so each value is checked. For example,
		// {2:true, 5:false, 7:true} gives [2, 7], in ascending key order.
		for (int i = 0; i < count; i++) {
			int key = checkedItemsList.keyAt(i);
			if (checkedItemsList.get(key)) {
				checkedItemsPositionsList.add(key);
			}
		}

		return checkedItemsPositionsList;
	}

}
