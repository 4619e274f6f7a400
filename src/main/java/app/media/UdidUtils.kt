/*
 * Reads the device maker from the build and the Android ID from secure settings, giving an empty
 * string when either is null.
 */
package app.media

import android.os.Build
import android.provider.Settings
import com.zenveto.uzjans.MainApplication

/** Device facts sent with the app's requests. */
object UdidUtils {

    @JvmStatic
    fun getManufacturer(): String = Build.MANUFACTURER ?: ""

    @JvmStatic
    fun getUniqueDeviceId(): String =
        Settings.Secure.getString(MainApplication.CONTEXT.contentResolver, Settings.Secure.ANDROID_ID) ?: ""
}
