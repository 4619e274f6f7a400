/*
 * Keeps at most one CountDownTimer running. Before a new countdown starts, start cancels the
 * current one and reports onCancel to its listener. The new countdown's ticks and finish then go
 * to the new listener.
 */
package countdown.timer.core

import android.os.CountDownTimer

/** The camera's self-timer: ticks every [interval] ms for [millisInFuture] ms. */
class CountdownController(
    private val millisInFuture: Long = 5000L,
    private val interval: Long = 1000L
) {
    private var timer: CountDownTimer? = null
    private var listener: CountdownTickListener? = null

    fun start(listener: CountdownTickListener) {
        cancel()
        this.listener = listener
        timer = object : CountDownTimer(millisInFuture, interval) {
            override fun onTick(millisUntilFinished: Long) = listener.onTick(millisUntilFinished)

            override fun onFinish() {
                timer = null
                listener.onFinish()
            }
        }.start()
    }

    fun cancel() {
        // A finished countdown has already cleared timer, so a later cancel returns here without
        // calling onCancel.
        val running = timer ?: return
        running.cancel()
        timer = null
        listener?.onCancel()
    }
}
