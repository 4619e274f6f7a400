package app.picker.widget.dialog.scroll;

import com.syraria.wjnxmsl.uushjd.ddopskl.WheelPickerView;

public class ScrollPositionTask implements Runnable {
    public final WheelPickerView view;
    public final int position;
    public final int offset;

    public ScrollPositionTask(WheelPickerView view, int position, int offset) {
        this.view = view;
        this.position = position;
        this.offset = offset;
    }

    @Override
    public void run() {
        view.smoothScrollTo(0, view.lastScrollY - position);
        view.selectedRow = offset + view.blankRowCount;
        WheelPickerView.notifyChanged(view);
    }
}
