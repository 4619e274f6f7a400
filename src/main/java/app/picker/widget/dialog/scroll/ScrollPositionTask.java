package app.picker.widget.dialog.scroll;

import com.wheel.picker.dialog.view.ScrollContainer;

public class ScrollPositionTask implements Runnable {
    public final ScrollContainer view;
    public final int position;
    public final int offset;

    public ScrollPositionTask(ScrollContainer view, int position, int offset) {
        this.view = view;
        this.position = position;
        this.offset = offset;
    }

    @Override
    public void run() {
        view.smoothScrollTo(0, view.maxScroll - position);
        view.pendingSelection = offset + view.baseIndex;
        ScrollContainer.notifyChanged(view);
    }
}
