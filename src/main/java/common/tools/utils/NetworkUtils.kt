/*
 * Reports connectivity from ConnectivityManager's active network info, and gives false when there
 * is no active network.
 */
package common.tools.utils

import android.content.Context
import android.net.ConnectivityManager
import com.zenveto.uzjans.MainApplication

/** Whether the device has a connected network. */
object NetworkUtils {

    @JvmStatic
    fun isNetworkAvailable(): Boolean {
        val manager = MainApplication.CONTEXT.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return manager.activeNetworkInfo?.isConnected == true
    }
}
