package app.app.util.image

import android.graphics.Bitmap
import android.graphics.Matrix
import android.media.ExifInterface

/** Turns a photo upright by the rotation its EXIF data records. */
object BitmapUtils {

    /** The rotation in degrees that the file's EXIF orientation asks for (0 when none or unreadable). */
    fun getExifRotation(path: String?): Int {
        // With no path there is no file to read, so there is no rotation.
        if (path == null) return 0
        return try {
            // A file with no orientation tag reads as normal and gives 0.
            when (ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                ExifInterface.ORIENTATION_ROTATE_90 -> 90
                ExifInterface.ORIENTATION_ROTATE_180 -> 180
                ExifInterface.ORIENTATION_ROTATE_270 -> 270
                else -> 0
            }
        } catch (e: Exception) {
            // A file that can't be opened or parsed is taken as upright.
            0
        }
    }

    /**
     * Turns the bitmap clockwise by [rotation] degrees. At 90, a 400x300 bitmap comes back
     * 300x400, and filtering smooths the resampled edges.
     */
    fun rotateBitmap(bitmap: Bitmap, rotation: Int): Bitmap {
        val matrix = Matrix()
        matrix.postRotate(rotation.toFloat())
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
    }
}
