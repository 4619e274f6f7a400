package com.syraria.wjnxmsl.uushjd.posdkd

import com.syraria.wjnxmsl.fileupload.PictureCartoonActivity
class ZNXBSJKEGClosure7x1(val activity: PictureCartoonActivity) : () -> Unit {
    override fun invoke() {
        activity.saveStyleImage()
    }
}
