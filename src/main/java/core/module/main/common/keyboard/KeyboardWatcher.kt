/*
 * On each layout pass of the decor view, compares the window's visible bottom with the root view's
 * height and calls the listener only when the shown state changes.
 */
package core.module.main.common.keyboard

import android.app.Activity
import android.graphics.Rect
import android.view.ViewTreeObserver

/** Tells when the soft keyboard shows or hides, from the visible height of the activity's window. */
object KeyboardWatcher {

    interface OnKeyboardChangeListener {
        fun onKeyboardChange(shown: Boolean)
    }

    fun observe(activity: Activity, isFullScreen: Boolean, listener: OnKeyboardChangeListener) {
        val decorView = activity.window.decorView
        var shown = false
        decorView.viewTreeObserver.addOnGlobalLayoutListener(ViewTreeObserver.OnGlobalLayoutListener {
            val visible = Rect()
            decorView.getWindowVisibleDisplayFrame(visible)
            val height = decorView.rootView.height
            // The keyboard counts as shown when more than a quarter of the height is hidden, so a
            // 2000 px root with visible bottom 1200 gives 800 > 500.
            val nowShown = height - visible.bottom > height / 4
            if (nowShown != shown) {
                shown = nowShown
                listener.onKeyboardChange(shown)
            }
        })
    }
}
