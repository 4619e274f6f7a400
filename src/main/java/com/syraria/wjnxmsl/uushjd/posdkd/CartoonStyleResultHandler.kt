/*
 * Receives effect callbacks and posts each one to the activity's UI thread. On error, loading is
 * turned off. On a report, the message string goes to loadStyleImage.
 */
package com.syraria.wjnxmsl.uushjd.posdkd

import com.syraria.wjnxmsl.fileupload.PictureCartoonActivity
import app.picker.widget.dialog.EffectResultListener

class CartoonStyleResultHandler(val activity: PictureCartoonActivity) : EffectResultListener {

    override fun error() {
        activity.runOnUiThread(Runnable {
            hideLoadingOnUi(activity)
        })
    }

    override fun report(msg: String) {
        activity.runOnUiThread(Runnable {
           showResultOnUi(activity, msg)
        })
    }

    companion object {

        @JvmStatic
        fun hideLoadingOnUi(activity: PictureCartoonActivity){
            activity.updateLoading(false)
        }

        @JvmStatic
        fun showResultOnUi(activity: PictureCartoonActivity, msg: String){
            // The success path passes true here, while the error path passes false.
            activity.updateLoading(true)
            activity.loadStyleImage(msg)
        }
    }
}
