/*
 * Routes effect-request callbacks, which may arrive off the main thread, to the preview activity
 * on its UI thread. An error calls toggleLoading(false). A result string calls toggleLoading(true)
 * and then showResult.
 */
package com.syraria.wjnxmsl.uushjd.posdkd

import com.syraria.wjnxmsl.fileupload.ResultPreviewActivity
import app.picker.widget.dialog.EffectResultListener

class ResultPreviewCartoonHandler(val activity: ResultPreviewActivity) : EffectResultListener {
  companion object{
      fun handleErrorOnUi(activity: ResultPreviewActivity){
          activity.toggleLoading(false)
      }
      fun handleSuccessOnUi(activity: ResultPreviewActivity,v:String) {
          activity.toggleLoading(true)
          activity.showResult(v)
      }
  }

    override fun error() {
        // runOnUiThread runs the handler at once when already on the main thread, and otherwise
        // posts it there.
        activity.runOnUiThread(Runnable { ResultPreviewCartoonHandler.handleErrorOnUi(activity) })
    }

    override fun report(v: String) {
        activity.runOnUiThread(Runnable { ResultPreviewCartoonHandler.handleSuccessOnUi(activity,v)  })
    }
}
