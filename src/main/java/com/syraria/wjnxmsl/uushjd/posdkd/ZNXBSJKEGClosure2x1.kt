package com.syraria.wjnxmsl.uushjd.posdkd

import com.syraria.wjnxmsl.fileupload.PictureCartoonActivity
class ZNXBSJKEGClosure2x1(val activity: PictureCartoonActivity) : () -> Unit {
    override fun invoke() {
        activity.styleIndex = 5
        activity.reloadImage()
    }
}
