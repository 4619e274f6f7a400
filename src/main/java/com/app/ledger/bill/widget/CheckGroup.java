/*
 * Watches the RadioButtons nested anywhere under the group once inflation ends. The checked id is
 * kept in one field that each button's listener reads and updates. The checked id is -1 until a
 * button gets checked.
 */
package com.app.ledger.bill.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;

/**
 * A radio group whose RadioButtons may sit at any depth (the rows of the category grid):
 * checking one unchecks the one checked before and tells the listener.
 */
public class CheckGroup extends LinearLayout {
    private int mCheckedId = -1;
    private boolean protectFromCheckedChange = false;
    private OnCheckedChangeListener onCheckedChangeListener;

    public interface OnCheckedChangeListener {
        void onCheckedChanged(CheckGroup group, int checkedId);
    }

    public CheckGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Only children present when inflation finishes are watched, and any listener such a
        // button already had is replaced by this one.
        watchButtons(this);
    }

    private void watchButtons(ViewGroup parent) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (child instanceof RadioButton) {
                ((RadioButton) child).setOnCheckedChangeListener((button, isChecked) -> {
                    // An uncheck made by this group itself returns here, so only a real new check
                    // is handled.
                    if (!isChecked || protectFromCheckedChange) {
                        return;
                    }
                    // Example: with button a checked, checking b unchecks a under the guard,
                    // records b and reports b. Unchecking a is an isChecked-false event, so it
                    // returns early.
                    if (mCheckedId != -1 && mCheckedId != button.getId()) {
                        View last = findViewById(mCheckedId);
                        if (last instanceof RadioButton) {
                            protectFromCheckedChange = true;
                            ((RadioButton) last).setChecked(false);
                            protectFromCheckedChange = false;
                        }
                    }
                    mCheckedId = button.getId();
                    if (onCheckedChangeListener != null) {
                        onCheckedChangeListener.onCheckedChanged(this, mCheckedId);
                    }
                });
            } else if (child instanceof ViewGroup) {
                watchButtons((ViewGroup) child);
            }
        }
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        onCheckedChangeListener = listener;
    }

    public int getCheckedButtonId() {
        return mCheckedId;
    }

    /**
     * Only records the id: no button changes state and the listener is not told.
     */
    public void setCheckedButtonId(int checkedId) {
        mCheckedId = checkedId;
    }
}
