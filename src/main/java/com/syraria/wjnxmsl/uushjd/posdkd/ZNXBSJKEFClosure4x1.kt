package com.syraria.wjnxmsl.uushjd.posdkd

import app.picker.widget.dialog.ErrorHandler

class ZNXBSJKEFClosure4x1(val activity: ResultPreviewActivity) : ErrorHandler {
  companion object{
      fun handleErrorOnUi(activity: ResultPreviewActivity){
          activity.setLoading(false)
      }
      fun handleSuccessOnUi(activity: ResultPreviewActivity,v:String) {
          activity.setLoading(true)
          activity.bindResult(v)
      }
  }

    override fun error() {
        val uiThread = activity
        uiThread.runOnUiThread(Runnable { ZNXBSJKEFClosure4x1.handleErrorOnUi(activity) })
    }

    override fun report(v: String) {
        activity.runOnUiThread(Runnable { ZNXBSJKEFClosure4x1.handleSuccessOnUi(activity,v)  })
    }
}
