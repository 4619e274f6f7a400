package com.syraria.wjnxmsl.uushjd.posdkd

class ZNXBSJKEGClosure1x1(val activity: PictureCartoonActivity) : () -> Unit {
    override fun invoke() {
        activity.setStyleIndex(3)
        activity.callReloadImage()
    }
}
