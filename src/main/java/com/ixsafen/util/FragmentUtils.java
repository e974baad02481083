/*
 * Finds the callbacks target of a fragment: its parent fragment if that implements the interface,
 * otherwise its activity.
 */
package com.ixsafen.util;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

public class FragmentUtils {

    public static <T> T getParent(final Fragment fragment, Class<T> callbacksInterface, boolean shouldThrow) {
        Object parent = fragment.getParentFragment();
        if (parent == null || !callbacksInterface.isInstance(parent)) {
            parent = fragment.getActivity();
            if (parent != null && callbacksInterface.isInstance(parent)) {
                // The activity implements the callbacks interface
            } else {
                // When neither the parent fragment nor the activity implements the interface, the
                // result is null, or an IllegalArgumentException is thrown when shouldThrow is
                // set.
                parent = null;
                if(shouldThrow) {
                    throw new IllegalArgumentException("Parent must implement " +
                            callbacksInterface.toString());
                }
            }
        }
        // The unchecked cast holds because parent is either null or has passed the isInstance
        // check.
        return (T)parent;
    }
}
