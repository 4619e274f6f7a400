package app.media.util

import android.util.Base64

/** Base64 text of picture and video bytes, as the image APIs send and answer them. */
object Base64Codec {
    /**
     * NO_WRAP keeps the text on one line. Null encodes as "".
     */
    @JvmStatic
    fun encode(bytes: ByteArray?): String = Base64.encodeToString(bytes ?: ByteArray(0), Base64.NO_WRAP)

    @JvmStatic
    fun decode(text: String?): ByteArray = try {
        // DEFAULT also accepts line breaks. Bad input gives no bytes.
        Base64.decode(text ?: "", Base64.DEFAULT)
    } catch (e: IllegalArgumentException) {
        ByteArray(0)
    }
}
