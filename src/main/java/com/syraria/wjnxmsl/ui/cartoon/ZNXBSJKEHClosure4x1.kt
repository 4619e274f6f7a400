package com.syraria.wjnxmsl.ui.cartoon

import com.syraria.wjnxmsl.fileupload.CartoonResultActivity
class ZNXBSJKEHClosure4x1(val owner: CartoonResultActivity) : () -> Unit {
    override fun invoke() {
        owner.setSelectIndex(3)
        owner.loadPicture()
    }
}
