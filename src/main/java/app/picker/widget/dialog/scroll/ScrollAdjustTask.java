package app.picker.widget.dialog.scroll;

import com.syraria.wjnxmsl.uushjd.ddopskl.ZNXBSJKDP;

public class ScrollAdjustTask implements Runnable {
    public final ZNXBSJKDP view;
    public final int offset;
    public final int position;

    public ScrollAdjustTask(ZNXBSJKDP view, int offset, int position) {
        this.view = view;
        this.offset = offset;
        this.position = position;
    }

    @Override
    public void run() {
        view.smoothScrollTo(0, view.maxScroll - offset + view.paddingTop);
        view.pendingSelection = position + view.baseIndex + 1;
        ZNXBSJKDP.notifyChanged(view);
    }
}
