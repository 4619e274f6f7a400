package com.syraria.wjnxmsl.uushjd.posdkd

class ZNXBSJKEGClosure9x1(val activity: PictureCartoonActivity) : () -> Unit {
    override fun invoke() {
        activity.setStyleIndex(4)
        activity.callReloadImage()
    }
}
