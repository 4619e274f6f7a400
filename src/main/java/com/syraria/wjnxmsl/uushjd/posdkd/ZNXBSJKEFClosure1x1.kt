package com.syraria.wjnxmsl.uushjd.posdkd

class ZNXBSJKEFClosure1x1(val activity: ResultPreviewActivity) : () -> Unit {
    override fun invoke() {
        if (activity.getImageFiles() == 25) {
            activity.finish()
        } else {
            activity.uploadImage(activity.getResultBitmap())
        }
    }
}
