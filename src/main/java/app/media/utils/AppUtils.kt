/*
 * Reads the app's version name from its own package info, and gives an empty string when the
 * package has none.
 */
package app.media.utils

import com.zenveto.uzjans.MainApplication

/** The app's own package facts. */
object AppUtils {

    @JvmStatic
    fun getAppVersionName(): String {
        val context = MainApplication.CONTEXT
        return context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
    }
}
