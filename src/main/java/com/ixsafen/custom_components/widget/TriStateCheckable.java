package com.ixsafen.custom_components.widget;

/**
 * An item that can be unchecked, checked or partially checked.
 * <p/>
 */
public interface TriStateCheckable {
    /**
     * Unchecked state.
     */
    public static final int UNCHECKED = 0;

    /**
     * Checked state.
     */
    public static final int CHECKED = 1;

    /**
     * Partially checked state.
     */
    public static final int PARTIALLY_CHECKED = 2;

    /**
     * Sets the checked state of this item.
     */
    public void setCheckedState(int checkedState);

    /**
     * Returns the checked state of this item.
     * @return the checked state of this item.
     */
    public int getCheckedState();
}
