/*
 * Mutable state for one placed image: a bitmap or resource id, a bounding RectF, rotate and delete
 * rects, rotation degrees, centre point and selection flag.
 */
package app.picker.widget.model

import android.graphics.Bitmap
import android.graphics.Rect
import android.graphics.RectF

class ImageItem {

    var rectF: RectF? = null


    var rotateDst: Rect? = null


    var deleteDst: Rect? = null

    var degrees = 0

    var centerX = 0

    var centerY = 0


    var bitmap: Bitmap? = null

    var resId: Int? = null

    var select: Boolean? = false

    /**
     * Prints the bitmap through its own toString, not its pixels.
     */
    override fun toString(): String {
        return "ImageItem(rectF=$rectF, rotateDst=$rotateDst, deleteDst=$deleteDst, degrees=$degrees, centerX=$centerX, centerY=$centerY, bitmap=$bitmap, resId=$resId, select=$select)"
    }

}
