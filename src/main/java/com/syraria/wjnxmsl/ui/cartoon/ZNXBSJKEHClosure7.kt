package com.syraria.wjnxmsl.ui.cartoon

import java.io.File
import java.util.concurrent.atomic.AtomicReference
import app.data.remote.upload.FeedbackRepository
import app.data.remote.upload.UploadResultCallback
import app.util.file.FileHelper
import app.media.MediaUtils
import media.download.callback.DownloadCallback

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
        val base64 = FileHelper.encodeBase64(MediaUtils.readFileBytes(file?.absolutePath))
        FeedbackRepository().upload(1, base64, "", pathRef.get(), -1, "", object : UploadResultCallback {
            override fun onSuccess(s: String?) {
                activity.runOnUiThread {
                    activity.toggleLoading(true)
                    activity.setImageFromUri(s)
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
