package com.ixsafen.custom_components.handlers;

import android.view.View;

/**
 * Interface definition for a callback to be invoked when a view button is clicked.
 * Provides the option to perform custom action on an item's button
 */
public interface InnerListClickHandler {

    /**
     * @param v     The view that was clicked
     * @param index The index of the clicked item
     */
    public void onItemClickInner(View v, int index);


}
