package com.syraria.wjnxmsl.uushjd.posdkd

class ZNXBSJKEGClosure3x1(val activity: PictureCartoonActivity) : () -> Unit {
    override fun invoke() {
        activity.setStyleIndex(7)
        activity.callReloadImage()
    }
}
