package com.syraria.wjnxmsl.uushjd.posdkd

class ZNXBSJKEGClosure8x1(val activity: PictureCartoonActivity) : () -> Unit {
    override fun invoke() {
        activity.setStyleIndex(0)
        activity.callReloadImage()
    }
}
