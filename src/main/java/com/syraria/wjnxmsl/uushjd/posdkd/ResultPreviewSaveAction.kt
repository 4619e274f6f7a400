/*
 * A callable action for the preview activity: when type is 25 it finishes the activity, and
 * otherwise it saves resultBitmap.
 */
package com.syraria.wjnxmsl.uushjd.posdkd

import com.syraria.wjnxmsl.fileupload.ResultPreviewActivity
class ResultPreviewSaveAction(val activity: ResultPreviewActivity) : () -> Unit {
    override fun invoke() {
        if (activity.type == 25) {
            activity.finish()
        } else {
            activity.saveBitmap(activity.resultBitmap)
        }
    }
}
