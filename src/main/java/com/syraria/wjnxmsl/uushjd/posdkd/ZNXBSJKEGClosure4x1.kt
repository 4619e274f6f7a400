package com.syraria.wjnxmsl.uushjd.posdkd

class ZNXBSJKEGClosure4x1(val activity: PictureCartoonActivity) : () -> Unit {
    override fun invoke() {
        activity.setStyleIndex(2)
        activity.callReloadImage()
    }
}
