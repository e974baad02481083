package com.ixsafen.custom_components.widget.layouts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.RelativeLayout;

import com.ixsafen.custom_components.widget.TriStateCheckable;
import com.ixsafen.custom_components.widget.TriStateCheckbox;

/**
 * A RelativeLayout that a ListView in a choice mode can check. The checked state is added to the
 * drawable state and handed down to the Checkable views inside, so a row's check box follows the
 * list's selection. As a TriStateCheckable it hands the unchecked, partly or fully checked state
 * to the TriStateCheckbox inside.
 */
public class CheckableRelativeLayout extends RelativeLayout implements Checkable, TriStateCheckable {
    private static final int[] CHECKED_STATE_SET = new int[]{android.R.attr.state_checked};

    private boolean mChecked;

    public CheckableRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setChecked(boolean checked) {
        if (mChecked != checked) {
            mChecked = checked;
            refreshDrawableState();
        }
        // Children are set on every call, so a recycled row whose children were changed
        // elsewhere is brought back in line.
        setCheckedForChildren(this, checked);
    }

    @Override
    public boolean isChecked() {
        return mChecked;
    }

    @Override
    public void toggle() {
        setChecked(!mChecked);
    }

    @Override
    public void setCheckedState(int checkedState) {
        TriStateCheckbox checkbox = findTriStateCheckbox(this);
        if (checkbox != null) {
            checkbox.setCheckedState(checkedState);
        }
    }

    @Override
    public int getCheckedState() {
        TriStateCheckbox checkbox = findTriStateCheckbox(this);
        return checkbox != null ? checkbox.getCheckedState() : UNCHECKED;
    }

    private static TriStateCheckbox findTriStateCheckbox(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof TriStateCheckbox) {
                return (TriStateCheckbox) child;
            } else if (child instanceof ViewGroup) {
                TriStateCheckbox checkbox = findTriStateCheckbox((ViewGroup) child);
                if (checkbox != null) {
                    return checkbox;
                }
            }
        }
        return null;
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (mChecked) {
            mergeDrawableStates(drawableState, CHECKED_STATE_SET);
        }
        return drawableState;
    }

    private static void setCheckedForChildren(ViewGroup group, boolean checked) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof Checkable) {
                ((Checkable) child).setChecked(checked);
            } else if (child instanceof ViewGroup) {
                setCheckedForChildren((ViewGroup) child, checked);
            }
        }
    }
}
