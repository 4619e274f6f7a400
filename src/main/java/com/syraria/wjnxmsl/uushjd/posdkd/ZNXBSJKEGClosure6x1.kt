package com.syraria.wjnxmsl.uushjd.posdkd

class ZNXBSJKEGClosure6x1(val activity: PictureCartoonActivity) : () -> Unit {
    override fun invoke() {
        activity.setStyleIndex(1)
        activity.callReloadImage()
    }
}
