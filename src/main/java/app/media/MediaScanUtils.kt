package app.media

import android.content.Context
import android.media.MediaScannerConnection
import java.io.File

object MediaScanUtils {
    /** Lets the gallery know of a saved picture. */
    @JvmStatic
    fun scanFiles(context: Context, file: File) {
        MediaScannerConnection.scanFile(context, arrayOf(file.absolutePath), null, null)
    }
}
