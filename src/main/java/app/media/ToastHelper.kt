/*
 * Shows short toasts through the application context.
 */
package app.media

import android.os.Handler
import android.os.Looper
import android.widget.Toast
import com.zenveto.uzjans.MainApplication

/** Short toasts, shown from any thread. */
object ToastHelper {

    @JvmStatic
    fun show(text: String?) {
        // Posting to the main looper lets any thread call this, and the toast appears once the
        // main thread's current work is done.
        Handler(Looper.getMainLooper()).post {
            Toast.makeText(MainApplication.CONTEXT, text, Toast.LENGTH_SHORT).show()
        }
    }

    @JvmStatic
    fun showToast(text: String?) = show(text)

    @JvmStatic
    fun showShort(text: String?) = show(text)
}
