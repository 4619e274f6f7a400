package app.picker.widget.dialog.scroll;

import com.syraria.wjnxmsl.uushjd.ddopskl.ZNXBSJKDP;

public class ScrollPositionTask implements Runnable {
    public final ZNXBSJKDP view;
    public final int position;
    public final int offset;

    public ScrollPositionTask(ZNXBSJKDP view, int position, int offset) {
        this.view = view;
        this.position = position;
        this.offset = offset;
    }

    @Override
    public void run() {
        view.smoothScrollTo(0, view.maxScroll - position);
        view.pendingSelection = offset + view.baseIndex;
        ZNXBSJKDP.notifyChanged(view);
    }
}
