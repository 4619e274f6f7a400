/*
 * Gets a device position and records it in the key-value store. startLocation prefers the newest
 * last-known fix among the enabled providers. When there is none, it asks the first enabled
 * provider for one update on the main looper. With no enabled provider it does nothing, and the
 * callback is never called. onLocation saves latitude and longitude as strings at once. It then
 * reverse-geocodes on a new thread, saves a place name when one is found, and posts the callback
 * to the main thread. The single instance is created on first use.
 */
package app.location.util

import android.annotation.SuppressLint
import android.content.Context
import android.location.Geocoder
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Handler
import android.os.Looper
import app.media.MmkvUtils
import com.zenveto.uzjans.MainApplication
import kotlin.concurrent.thread

/** Finds where the device is and keeps the place for the watermarks. */
class LocationUtil private constructor() {

    open class LocationCallback {
        open fun onLocation(location: Location) {}
    }

    @SuppressLint("MissingPermission")
    fun startLocation(callback: LocationCallback) {
        val manager = MainApplication.CONTEXT.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        val providers = manager.getProviders(true)
        // Only the time field is compared, so a network fix from one minute ago beats a GPS fix
        // from an hour ago.
        val last = providers.mapNotNull { manager.getLastKnownLocation(it) }.maxByOrNull { it.time }
        if (last != null) {
            onLocation(last, callback)
        } else if (providers.isNotEmpty()) {
            manager.requestSingleUpdate(providers[0], LocationListener { onLocation(it, callback) }, Looper.getMainLooper())
        }
    }

    private fun onLocation(location: Location, callback: LocationCallback) {
        MmkvUtils.putValue("location_city_latitude", location.latitude.toString())
        MmkvUtils.putValue("location_city_longitude", location.longitude.toString())
        // The geocoder may ask the network: it runs off the main thread, and the callback comes back on it
        thread {
            try {
                val address = Geocoder(MainApplication.CONTEXT).getFromLocation(location.latitude, location.longitude, 1)?.firstOrNull()
                val place = address?.featureName ?: address?.locality
                if (!place.isNullOrEmpty()) MmkvUtils.putValue("location_city_aoiname", place)
            } catch (e: Exception) {
                // No geocoder: the place keeps its last name
            }
            Handler(Looper.getMainLooper()).post { callback.onLocation(location) }
        }
    }

    companion object {
        private val locationUtil by lazy { LocationUtil() }

        @JvmStatic
        fun getInstance(): LocationUtil = locationUtil
    }
}
