/*
 * Decodes each content URI and skips any that cannot be opened or decoded. The pictures are drawn
 * one under another on a white canvas, each scaled to the first one's width, and every source is
 * recycled after it is drawn. The callback then gets the result, or null when nothing decoded.
 */
package common.core.utils.image

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.net.Uri

/** Stacks the pictures top to bottom, each scaled to the width of the first, into one long picture. */
fun composeBitmap(context: Context, uris: List<Uri>, callback: ComposedBitmapCallback) {
    val pictures = uris.mapNotNull { uri ->
        context.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it) }
    }
    if (pictures.isEmpty()) {
        callback.onResult(null)
        return
    }
    val width = pictures[0].width
    // Each height keeps its picture's aspect at the shared width: with a 1000-wide first picture,
    // a 500×800 one becomes 1600 tall. Integer division drops any fraction.
    val heights = pictures.map { it.height * width / it.width }
    val result = Bitmap.createBitmap(width, heights.sum(), Bitmap.Config.ARGB_8888)
    val canvas = Canvas(result)
    canvas.drawColor(Color.WHITE)
    var top = 0
    pictures.forEachIndexed { i, picture ->
        canvas.drawBitmap(picture, null, Rect(0, top, width, top + heights[i]), null)
        top += heights[i]
        picture.recycle()
    }
    callback.onResult(result)
}
