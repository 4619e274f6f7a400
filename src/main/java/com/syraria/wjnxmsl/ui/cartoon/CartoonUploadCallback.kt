/*
 * Bridges the compression listener to the image client: on success the file bytes are
 * base64-encoded and uploaded, and both outcomes are posted to the activity's UI thread.
 */
package com.syraria.wjnxmsl.ui.cartoon

import com.syraria.wjnxmsl.fileupload.CartoonResultActivity
import java.io.File
import java.util.concurrent.atomic.AtomicReference
import app.picker.widget.dialog.VolcImageApiClient
import app.picker.widget.dialog.EffectResultListener
import app.media.util.Base64Codec
import app.media.MediaUtils
import imagecompress.common.common.OnCompressListener

/**
 * Receives the prepared image file, uploads it as base64 and applies the
 * outcome to the activity on the UI thread.
 */
class CartoonUploadCallback(
    val cartoonTypeRef: AtomicReference<String?>,
    val activity: CartoonResultActivity
) : OnCompressListener {
    override fun onStart() {
    }

    override fun onSuccess(file: File?) {
        val base64 = Base64Codec.encode(MediaUtils.readFileBytes(file?.absolutePath))
        // The cartoon type is read from the shared reference only now, so a change made before the
        // file is ready still applies.
        VolcImageApiClient().start(1, base64, "", cartoonTypeRef.get(), -1, "", object : EffectResultListener {
            override fun report(s: String?) {
                activity.runOnUiThread {
                    activity.toggleLoading(true)
                    // A null result becomes an empty string, so the display call still runs.
                    activity.showCartoonResult(s ?: "")
                }
            }

            override fun error() {
                activity.runOnUiThread {
                    activity.toggleLoading(false)
                }
            }
        })
    }

    /**
     * A compression failure only ends loading, and no upload is attempted.
     */
    override fun onError(e: Throwable?) {
        activity.runOnUiThread { activity.toggleLoading(false) }
    }
}
