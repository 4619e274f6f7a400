package com.syraria.wjnxmsl.uushjd.posdkd

import com.syraria.wjnxmsl.fileupload.PictureCartoonActivity
class ZNXBSJKEGClosure8x1(val activity: PictureCartoonActivity) : () -> Unit {
    override fun invoke() {
        activity.styleIndex = 0
        activity.reloadImage()
    }
}
