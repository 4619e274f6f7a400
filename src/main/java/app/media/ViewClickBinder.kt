/*
 * Drops a click that comes sooner than the interval after the last click that went through, and
 * the two-argument forms use 500 ms.
 */
package app.media

import android.os.SystemClock
import android.view.View

/** Click listeners that ignore a repeat click within a short window. */
object ViewClickBinder {

    fun interface ClickListener {
        fun onClick()
    }

    fun bind(view: View, listener: ClickListener) = bind(view, 500, listener)

    fun bindClick(view: View, listener: ClickListener) = bind(view, 500, listener)

    fun bind(view: View, intervalMs: Int, listener: ClickListener) {
        var last = 0L
        view.setOnClickListener {
            val now = SystemClock.elapsedRealtime()
            // A last value of 0 lets the first click through. With 500 ms, clicks at 1000 and 1300
            // ms give one call, and a click at 1600 ms gives another.
            if (last == 0L || now - last >= intervalMs) {
                last = now
                listener.onClick()
            }
        }
    }
}
