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
public class ZNXBSJKDP extends ScrollView {

    public interface OnWheelItemSelectedListener {
        void onItemSelected(int selectedIndex, String item);
    }

    /** Rows shown above and below the selected one. */
    public int baseIndex = 1;
    /** Height of one row in pixels. */
    public int paddingTop;
    /** Scroll position at which the last check found the wheel. */
    public int maxScroll;
    /** Index in the padded list of the selected row. */
    public int pendingSelection = 1;

    private final LinearLayout rows;
    private final List<String> items = new ArrayList<>();
    private OnWheelItemSelectedListener listener;
    private final Runnable settleTask = new Runnable() {
        @Override
        public void run() {
            int y = getScrollY();
            if (y != maxScroll) {
                maxScroll = y;
                postDelayed(this, 50);
                return;
            }
            int remainder = maxScroll % paddingTop;
            int divided = maxScroll / paddingTop;
            if (remainder == 0) {
                pendingSelection = divided + baseIndex;
                notifyChanged(ZNXBSJKDP.this);
            } else if (remainder > paddingTop / 2) {
                post(new ScrollAdjustTask(ZNXBSJKDP.this, remainder, divided));
            } else {
                post(new ScrollPositionTask(ZNXBSJKDP.this, remainder, divided));
            }
        }
    };

    public ZNXBSJKDP(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVerticalScrollBarEnabled(false);
        paddingTop = Math.round(40 * context.getResources().getDisplayMetrics().density);
        rows = new LinearLayout(context);
        rows.setOrientation(LinearLayout.VERTICAL);
        addView(rows);
    }

    public void setItems(List<String> list) {
        items.clear();
        rows.removeAllViews();
        for (int i = 0; i < baseIndex; i++) {
            items.add("");
        }
        items.addAll(list);
        for (int i = 0; i < baseIndex; i++) {
            items.add("");
        }
        for (String item : items) {
            TextView row = new TextView(getContext());
            row.setText(item);
            row.setTextSize(18);
            row.setGravity(Gravity.CENTER);
            rows.addView(row, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, paddingTop));
        }
        pendingSelection = baseIndex;
        notifyChanged(this);
    }

    public void setOnWheelViewListener(OnWheelItemSelectedListener listener) {
        this.listener = listener;
    }

    /** Selects the item at position (0 = the first item) and tells the listener. */
    public void setSelection(int position) {
        pendingSelection = position + baseIndex;
        post(() -> smoothScrollTo(0, position * paddingTop));
        notifyChanged(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            maxScroll = getScrollY();
            postDelayed(settleTask, 50);
        }
        return super.onTouchEvent(event);
    }

    /** Highlights the selected row and reports it. */
    public static void notifyChanged(ZNXBSJKDP view) {
        if (view.items.size() <= 2 * view.baseIndex) {
            return;
        }
        int index = Math.max(view.baseIndex, Math.min(view.pendingSelection, view.items.size() - view.baseIndex - 1));
        view.pendingSelection = index;
        for (int i = 0; i < view.rows.getChildCount(); i++) {
            ((TextView) view.rows.getChildAt(i)).setTextColor(i == index ? Color.BLACK : Color.LTGRAY);
        }
        if (view.listener != null) {
            view.listener.onItemSelected(index, view.items.get(index));
        }
    }
}
