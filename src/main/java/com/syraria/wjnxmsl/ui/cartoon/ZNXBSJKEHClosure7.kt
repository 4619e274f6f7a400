package com.syraria.wjnxmsl.ui.cartoon

import com.syraria.wjnxmsl.fileupload.CartoonResultActivity
import java.io.File
import java.util.concurrent.atomic.AtomicReference
import app.picker.widget.dialog.VolcImageApiClient
import app.picker.widget.dialog.ErrorHandler
import app.media.util.FileHelper
import app.media.MediaUtils
import imagecompress.common.common.DownloadCallback

/**
 * Receives the prepared image file, uploads it as base64 and applies the
 * outcome to the activity on the UI thread.
 */
class ZNXBSJKEHClosure7(
    val pathRef: AtomicReference<String?>,
    val activity: CartoonResultActivity
) : DownloadCallback {
    override fun onStart() {
    }

    override fun onSuccess(file: File?) {
        val base64 = FileHelper.encode(MediaUtils.readFileBytes(file?.absolutePath))
        VolcImageApiClient().start(1, base64, "", pathRef.get(), -1, "", object : ErrorHandler {
            override fun report(s: String?) {
                activity.runOnUiThread {
                    activity.toggleLoading(true)
                    activity.setImageFromUri(s ?: "")
                }
            }

            override fun error() {
                activity.runOnUiThread {
                    activity.toggleLoading(false)
                }
            }
        })
    }

    override fun onError(e: Throwable?) {
        activity.runOnUiThread { activity.toggleLoading(false) }
    }
}
