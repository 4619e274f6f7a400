package com.syraria.wjnxmsl.uushjd.posdkd

import app.picker.widget.dialog.ErrorHandler

class ZNXBSJKEBClosure7x1(private val activity: ZNXBSJKEB) : ErrorHandler {
    override fun error() {
        activity.runOnUiThread { clearLoading(activity) }
    }

    override fun report(s: String?) {
        activity.runOnUiThread { showResult(activity, s) }
    }

    companion object {
        fun clearLoading(activity: ZNXBSJKEB) {
            ZNXBSJKEB.callHideLoading(activity, false)
        }

        fun showResult(activity: ZNXBSJKEB, result: String?) {
            ZNXBSJKEB.callHideLoading(activity, true)
            ZNXBSJKEB.callLoadPicture(activity, result)
        }
    }
}
