package com.syraria.wjnxmsl.uushjd.posdkd

import app.picker.widget.dialog.ErrorHandler

class ZNXBSJKEGClosure5x1(val activity: PictureCartoonActivity) : ErrorHandler {

    override fun error() {
        activity.runOnUiThread(Runnable {
            hideLoadingOnUi(activity)
        })
    }

    override fun report(msg: String) {
        activity.runOnUiThread(Runnable {
           showErrorOnUi(activity, msg)
        })
    }

    companion object {

        @JvmStatic
        fun hideLoadingOnUi(activity: PictureCartoonActivity){
            activity.setLoading(false)
        }

        @JvmStatic
        fun showErrorOnUi(activity: PictureCartoonActivity, msg: String){
            activity.setLoading(true)
            activity.loadStyleImageFor(msg)
        }
    }
}
