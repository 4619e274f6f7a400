/*
 * Runnable that smooth-scrolls a WheelPickerView back by a remainder and then sets its selected
 * row, calling notifyChanged last.
 */
package app.picker.widget.dialog.scroll;

import com.syraria.wjnxmsl.uushjd.ddopskl.WheelPickerView;

public class ScrollPositionTask implements Runnable {
    public final WheelPickerView view;
    public final int scrollRemainder;
    public final int rowIndex;

    public ScrollPositionTask(WheelPickerView view, int scrollRemainder, int rowIndex) {
        this.view = view;
        this.scrollRemainder = scrollRemainder;
        this.rowIndex = rowIndex;
    }

    @Override
    public void run() {
        // Target y drops the remainder: lastScrollY 120 with scrollRemainder 20 gives 100.
        view.smoothScrollTo(0, view.lastScrollY - scrollRemainder);
        // rowIndex 2 with blankRowCount 1 gives 3; unlike ScrollAdjustTask, no extra one is added.
        view.selectedRow = rowIndex + view.blankRowCount;
        WheelPickerView.notifyChanged(view);
    }
}
