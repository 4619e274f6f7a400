package com.syraria.wjnxmsl.uushjd.posdkd

class ZNXBSJKEGClosure10x1(val activity: PictureCartoonActivity) : () -> Unit {
    override fun invoke() {
        activity.setStyleIndex(6)
        activity.callReloadImage()
    }
}
