package com.syraria.wjnxmsl.uushjd.posdkd

class ZNXBSJKEGClosure2x1(val activity: PictureCartoonActivity) : () -> Unit {
    override fun invoke() {
        activity.setStyleIndex(5)
        activity.callReloadImage()
    }
}
