/*
 * A compound button that keeps its own three-valued checked state and exposes it to drawable
 * selectors through three custom state attributes. Changing the state triggers a drawable refresh.
 * The framework then calls onCreateDrawableState, where the attribute matching the current state
 * is merged in.
 */
package com.ixsafen.custom_components.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;

import com.ixsafen.R;

/**
 * A check box whose drawable reflects one of three checked states.
 * <p/>
 */
public class TriStateCheckbox extends CompoundButton implements TriStateCheckable {
    /**
     * One-element state arrays that are merged into the drawable state; each holds a custom
     * attribute that selector drawables can match.
     */
    private static final int[] CHECKED_STATE = new int[]{R.attr.state_checked};
    private static final int[] UNCHECKED_STATE = new int[]{R.attr.state_unchecked};
    private static final int[] PARTIALLY_CHECKED_STATE = new int[]{R.attr.state_partially_checked};
    /**
     * Starts UNCHECKED and is kept apart from CompoundButton's own checked flag.
     */
    private int checkedState = UNCHECKED;

    public TriStateCheckbox(Context context) {
        super(context);
    }

    public TriStateCheckbox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TriStateCheckbox(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setCheckedState(int checkedState) {
        // Skips the refresh when the value is unchanged. Any int is stored, but only the three
        // constants change the drawable.
        if (this.checkedState != checkedState) {
            this.checkedState = checkedState;
            refreshDrawableState();
        }
    }

    public int getCheckedState() {
        return checkedState;
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // Reserves three extra slots beyond the caller's request; the merge below fills only one
        // of them.
        int[] drawableState = super.onCreateDrawableState(extraSpace + 3);

        // A value other than the three constants merges nothing, which leaves only the inherited
        // states.
        switch (checkedState) {
            case TriStateCheckbox.UNCHECKED:
                mergeDrawableStates(drawableState, UNCHECKED_STATE);
                break;
            case TriStateCheckbox.CHECKED:
                mergeDrawableStates(drawableState, CHECKED_STATE);
                break;
            case TriStateCheckbox.PARTIALLY_CHECKED:
                mergeDrawableStates(drawableState, PARTIALLY_CHECKED_STATE);
                break;
        }

        return drawableState;
    }
}
