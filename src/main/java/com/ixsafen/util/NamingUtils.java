/*
 * Joins first and last names with a space, skipping null or empty parts: ("Ann", null) gives
 * "Ann", and two empty parts give "".
 */
package com.ixsafen.util;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class NamingUtils {

    public static String getDisplayName(final String firstName, final String lastName) {
        final List<String> nameParts = new ArrayList<>();
        if(!TextUtils.isEmpty(firstName))
            nameParts.add(firstName);

        if(!TextUtils.isEmpty(lastName))
            nameParts.add(lastName);
        return TextUtils.join(" ", nameParts);
    }
}
