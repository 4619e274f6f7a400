/*
 * create starts the block at once on a single shared background thread, so save jobs run one after
 * another. The outcome is posted to the main thread, where the success or error listener runs
 * first and the complete listener runs after it.
 */
package common.core.utils

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executors

/** Runs a saving job off the main thread and reports its end there. */
class SaveTask private constructor(private val block: () -> Unit) {
    private val handler = Handler(Looper.getMainLooper())
    private var success: (() -> Unit)? = null
    private var complete: (() -> Unit)? = null
    private var error: ((Throwable) -> Unit)? = null

    fun onSuccess(listener: () -> Unit) {
        success = listener
    }

    fun onComplete(listener: () -> Unit) {
        complete = listener
    }

    fun onError(listener: (Throwable) -> Unit) {
        error = listener
    }

    private fun run() {
        executor.execute {
            try {
                block()
                // Listeners are read only when the posted message runs, so listeners set on the
                // main thread right after create still fire.
                handler.post {
                    success?.invoke()
                    complete?.invoke()
                }
            } catch (e: Throwable) {
                handler.post {
                    error?.invoke(e)
                    complete?.invoke()
                }
            }
        }
    }

    companion object {
        private val executor = Executors.newSingleThreadExecutor()

        /** Starts [block]; the listeners set right after are told of its end. */
        @JvmStatic
        fun create(block: () -> Unit): SaveTask = SaveTask(block).also { it.run() }
    }
}
