package core.common.util

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date

object DateUtil {

    /** The date [date] written in [pattern], or null when there is none or it does not parse. */
    fun parseDate(date: String?, pattern: String): Date? {
        if (date == null) return null
        return try {
            SimpleDateFormat(pattern).parse(date)
        } catch (e: ParseException) {
            null
        }
    }
}
