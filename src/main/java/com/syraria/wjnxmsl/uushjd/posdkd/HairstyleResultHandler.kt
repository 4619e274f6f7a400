/*
 * Passes effect results back to a PicturePreviewActivity on its UI thread. An error hides the
 * loading state with false. A report hides it with true and then loads the result, with a null
 * result loaded as an empty string. The companion functions do the same work when called directly.
 */
package com.syraria.wjnxmsl.uushjd.posdkd

import com.syraria.wjnxmsl.fileupload.PicturePreviewActivity
import app.picker.widget.dialog.EffectResultListener

class HairstyleResultHandler(private val activity: PicturePreviewActivity) : EffectResultListener {
    override fun error() {
        activity.runOnUiThread { clearLoading(activity) }
    }

    override fun report(s: String?) {
        activity.runOnUiThread { showResult(activity, s) }
    }

    companion object {
        fun clearLoading(activity: PicturePreviewActivity) {
            activity.hideLoading(false)
        }

        fun showResult(activity: PicturePreviewActivity, result: String?) {
            activity.hideLoading(true)
            activity.loadPicture(result ?: "")
        }
    }
}
