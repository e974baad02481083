/*
 * Static helpers over lists: an order-sensitive comparison of string lists, an in-place removal of
 * duplicates, and two builders that return a new ArrayList by filtering elements or by expanding
 * each element into a sublist.
 */
package com.ixsafen.util;

import android.text.TextUtils;

import com.ixsafen.util.dataStructures.IPredicate;
import com.ixsafen.util.dataStructures.transformation.TransformFunction;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CollectionUtils {

    /**
     * Null lists or lists of different sizes give false, and two empty lists give true. Items are
     * compared pairwise with TextUtils.equals, so two null entries at the same position count as
     * equal.
     */
    public static boolean IsStringContentEqual(final List<String> list1, final List<String> list2) {
        if (list1 != null && list2 != null && list1.size() == list2.size()) {
            int index = 0;
            for (final String item1 : list1) {
                if (TextUtils.equals(item1, list2.get(index))) {
                    index++;
                } else {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    public static <T> boolean removeDuplicates(List<T> list) {
        Set<T> s = new HashSet<T>(list); // forgets ordering but fast look-up
        list.clear();
        // The list refills in the set's order. The result is false only when nothing was added,
        // which happens for an empty list.
        return list.addAll(s);
    }

    public static <T> List<T> filterWithPredicate(List<T> list, IPredicate<T> predicate) {
        List<T> filteredList = new ArrayList<T>();
        for (T t : list) {
            if (predicate.apply(t)) {
                filteredList.add(t);
            }
        }

        return filteredList;
    }

    public static <V> List<V> flattenList(List<V> list, TransformFunction<List<V>, V> transformFunction) {
        List<V> flatList = new ArrayList<V>();
        for (V t : list) {
            flatList.addAll(transformFunction.apply(t));
        }

        return flatList;
    }
}
