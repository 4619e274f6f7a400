/*
 * A scroll view over a vertical column of fixed-height text rows, padded with blankRowCount empty
 * rows at each end. After a finger lift, settleTask checks the scroll position every 50 ms until
 * it stops. It then takes the row at that offset as selected, or posts a task to finish aligning,
 * chosen by the leftover offset. notifyChanged clamps selectedRow to the real items, paints that
 * row black and the rest light gray, and reports the row's index in the padded list with its text.
 * With one blank row, the first item is therefore index 1.
 */
package com.syraria.wjnxmsl.uushjd.ddopskl;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import app.picker.widget.dialog.scroll.ScrollAdjustTask;
import app.picker.widget.dialog.scroll.ScrollPositionTask;

/** Wheel picker: a vertical list of texts that settles on one item, with one blank row above and below. */
public class WheelPickerView extends ScrollView {

    public interface OnWheelItemSelectedListener {
        void onItemSelected(int selectedIndex, String item);
    }

    /** Rows shown above and below the selected one. */
    public int blankRowCount = 1;
    /** Height of one row in pixels. */
    public int rowHeight;
    /** Scroll position at which the last check found the wheel. */
    public int lastScrollY;
    /** Index in the padded list of the selected row. */
    public int selectedRow = 1;

    private final LinearLayout rows;
    private final List<String> items = new ArrayList<>();
    private OnWheelItemSelectedListener listener;
    private final Runnable settleTask = new Runnable() {
        @Override
        public void run() {
            int y = getScrollY();
            // The wheel is still moving, as in a fling after the finger lifts, so the new position
            // is recorded and checked again later.
            if (y != lastScrollY) {
                lastScrollY = y;
                postDelayed(this, 50);
                return;
            }
            // Example with rowHeight 120: scrollY 360 gives remainder 0 and selects row 3 + 1 = 4.
            // scrollY 430 gives 3 rows and 70 over, past the half of 60, so ScrollAdjustTask is
            // posted. scrollY 250 gives 10 over, so ScrollPositionTask is posted.
            int remainder = lastScrollY % rowHeight;
            int divided = lastScrollY / rowHeight;
            if (remainder == 0) {
                selectedRow = divided + blankRowCount;
                notifyChanged(WheelPickerView.this);
            } else if (remainder > rowHeight / 2) {
                post(new ScrollAdjustTask(WheelPickerView.this, remainder, divided));
            } else {
                post(new ScrollPositionTask(WheelPickerView.this, remainder, divided));
            }
        }
    };

    public WheelPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVerticalScrollBarEnabled(false);
        // 40 density-independent pixels in device pixels, e.g. 120 at density 3.
        rowHeight = Math.round(40 * context.getResources().getDisplayMetrics().density);
        rows = new LinearLayout(context);
        rows.setOrientation(LinearLayout.VERTICAL);
        addView(rows);
    }

    /**
     * Example: [A, B] becomes ["", A, B, ""], and A, at row 1, is reported at once.
     */
    public void setItems(List<String> list) {
        items.clear();
        rows.removeAllViews();
        for (int i = 0; i < blankRowCount; i++) {
            items.add("");
        }
        items.addAll(list);
        for (int i = 0; i < blankRowCount; i++) {
            items.add("");
        }
        for (String item : items) {
            TextView row = new TextView(getContext());
            row.setText(item);
            row.setTextSize(18);
            row.setGravity(Gravity.CENTER);
            rows.addView(row, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, rowHeight));
        }
        selectedRow = blankRowCount;
        notifyChanged(this);
    }

    public void setOnWheelViewListener(OnWheelItemSelectedListener listener) {
        this.listener = listener;
    }

    /** Selects the item at position (0 = the first item) and tells the listener. */
    public void setSelection(int position) {
        selectedRow = position + blankRowCount;
        // The scroll is posted, so the listener hears of the row before the wheel moves.
        // notifyChanged clamps a too-large position to the last item.
        post(() -> smoothScrollTo(0, position * rowHeight));
        notifyChanged(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            lastScrollY = getScrollY();
            postDelayed(settleTask, 50);
        }
        return super.onTouchEvent(event);
    }

    /** Highlights the selected row and reports it. */
    public static void notifyChanged(WheelPickerView view) {
        // With no real items nothing is painted or reported, e.g. after setItems with an empty
        // list.
        if (view.items.size() <= 2 * view.blankRowCount) {
            return;
        }
        // Example: with 7 padded items and one blank row, only rows 1 to 5 can be selected.
        int index = Math.max(view.blankRowCount, Math.min(view.selectedRow, view.items.size() - view.blankRowCount - 1));
        view.selectedRow = index;
        for (int i = 0; i < view.rows.getChildCount(); i++) {
            ((TextView) view.rows.getChildAt(i)).setTextColor(i == index ? Color.BLACK : Color.LTGRAY);
        }
        if (view.listener != null) {
            view.listener.onItemSelected(index, view.items.get(index));
        }
    }
}
