/*
 * Runnable that smooth-scrolls a WheelPickerView and then sets its selected row, calling
 * notifyChanged last.
 */
package app.picker.widget.dialog.scroll;

import com.syraria.wjnxmsl.uushjd.ddopskl.WheelPickerView;

public class ScrollAdjustTask implements Runnable {
    public final WheelPickerView view;
    public final int offset;
    public final int position;

    public ScrollAdjustTask(WheelPickerView view, int offset, int position) {
        this.view = view;
        this.offset = offset;
        this.position = position;
    }

    @Override
    public void run() {
        // Target y is lastScrollY minus offset plus one rowHeight: 250, 30 and 50 give 270.
        view.smoothScrollTo(0, view.lastScrollY - offset + view.rowHeight);
        // One more than position plus blankRowCount: position 2 with blankRowCount 1 gives 4.
        view.selectedRow = position + view.blankRowCount + 1;
        WheelPickerView.notifyChanged(view);
    }
}
