package app.media.util

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Four-digit year, two-digit month and day, joined by dots, in the device's time zone.
 */
object CalendarStampDate {
    /** Today's date for the calendar watermark. */
    @JvmStatic
    fun label(): String = SimpleDateFormat("yyyy.MM.dd", Locale.getDefault()).format(Date())
}
