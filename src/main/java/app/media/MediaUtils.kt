package app.media

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import com.zenveto.uzjans.MainApplication
import java.io.File
import java.io.FileOutputStream

/** Files and pictures of the app's album. */
object MediaUtils {

    /** The public pictures folder the app's album lives in. */
    @JvmStatic
    fun getStorageDir(): File = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)

    /** The file path behind a file or MediaStore uri. */
    @JvmStatic
    fun getPathFromUri(context: Context, uri: Uri?): String? {
        if (uri == null) return null
        // A uri with no scheme is taken as a plain path.
        if (uri.scheme == null || uri.scheme == "file") return uri.path
        // For a content uri the DATA column gives the path. An empty result falls back to the
        // uri's own path.
        context.contentResolver.query(uri, arrayOf(MediaStore.Images.Media.DATA), null, null, null)?.use {
            if (it.moveToFirst()) return it.getString(0)
        }
        return uri.path
    }

    @JvmStatic
    fun readFileBytes(path: String?): ByteArray {
        // A null path, or one that isn't a file, reads as no bytes.
        val file = File(path ?: return ByteArray(0))
        return if (file.isFile) file.readBytes() else ByteArray(0)
    }

    /**
     * Null for no bytes, or for data BitmapFactory can't decode.
     */
    @JvmStatic
    fun decodeBitmap(bytes: ByteArray?): Bitmap? =
        if (bytes == null || bytes.isEmpty()) null else BitmapFactory.decodeByteArray(bytes, 0, bytes.size)

    /** Saves the picture as a JPEG in the app's album and returns its path. */
    @JvmStatic
    fun saveBitmap(bitmap: Bitmap?, context: Context): String? {
        if (bitmap == null) return null
        // The album is a folder in DCIM named after the app. mkdirs does nothing when it already
        // exists.
        val dir = File(getStorageDir(), context.getString(com.xy.camera.jianshe.R.string.app_name))
        dir.mkdirs()
        val file = File(dir, "IMG_${System.currentTimeMillis()}.jpg")
        // Quality 100. The stream is closed even if compress throws.
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it) }
        return file.absolutePath
    }

    /** The file at a path (a blank path gives a file that doesn't exist). */
    @JvmStatic
    fun getFileByPath(path: String?): File = File(path.orEmpty())

    /** Writes a video's bytes to a new file in the cache folder. */
    @JvmStatic
    fun writeTempVideo(bytes: ByteArray?): File? {
        if (bytes == null || bytes.isEmpty()) return null
        // Each call makes a new file named by the clock.
        val file = File(MainApplication.CONTEXT.cacheDir, "VID_${System.currentTimeMillis()}.mp4")
        file.writeBytes(bytes)
        return file
    }

    /** Copies a video into the app's album and tells the media scanner; false when it can't. */
    @JvmStatic
    fun saveVideoToAlbum(context: Context, path: String?): Boolean {
        val source = getFileByPath(path)
        if (!source.isFile) return false
        return try {
            val dir = File(getStorageDir(), context.getString(com.xy.camera.jianshe.R.string.app_name))
            dir.mkdirs()
            val file = File(dir, "VID_${System.currentTimeMillis()}.mp4")
            // copyTo throws when the target exists, and that ends in false.
            source.copyTo(file)
            // The broadcast makes the new file show up in the gallery.
            context.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)))
            true
        } catch (e: Exception) {
            false
        }
    }
}
