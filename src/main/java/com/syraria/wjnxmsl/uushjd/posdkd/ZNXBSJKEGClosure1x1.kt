package com.syraria.wjnxmsl.uushjd.posdkd

import com.syraria.wjnxmsl.fileupload.PictureCartoonActivity
class ZNXBSJKEGClosure1x1(val activity: PictureCartoonActivity) : () -> Unit {
    override fun invoke() {
        activity.styleIndex = 3
        activity.reloadImage()
    }
}
