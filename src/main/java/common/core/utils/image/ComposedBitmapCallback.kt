package common.core.utils.image

import android.graphics.Bitmap

/** Receives the picture composed by composeBitmap. */
open class ComposedBitmapCallback {
    /**
     * Does nothing by default; null means no picture could be decoded.
     */
    open fun onResult(bitmap: Bitmap?) {}
}
