package common.core.utils.image

import android.graphics.Bitmap

/** Receives the picture composed by composeBitmap. */
open class FeedbackRepository {
    open fun onResult(bitmap: Bitmap?) {}
}
