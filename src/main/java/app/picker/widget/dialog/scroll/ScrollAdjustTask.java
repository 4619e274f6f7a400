package app.picker.widget.dialog.scroll;

import com.wheel.picker.dialog.view.ScrollContainer;

public class ScrollAdjustTask implements Runnable {
    public final ScrollContainer view;
    public final int offset;
    public final int position;

    public ScrollAdjustTask(ScrollContainer view, int offset, int position) {
        this.view = view;
        this.offset = offset;
        this.position = position;
    }

    @Override
    public void run() {
        view.smoothScrollTo(0, view.maxScroll - offset + view.paddingTop);
        view.pendingSelection = position + view.baseIndex + 1;
        ScrollContainer.notifyChanged(view);
    }
}
