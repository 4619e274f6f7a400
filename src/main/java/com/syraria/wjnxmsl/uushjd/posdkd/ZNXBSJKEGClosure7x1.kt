package com.syraria.wjnxmsl.uushjd.posdkd

class ZNXBSJKEGClosure7x1(val activity: PictureCartoonActivity) : () -> Unit {
    override fun invoke() {
        activity.callSaveStyleImage()
    }
}
