package com.syraria.wjnxmsl.ui.cartoon

import com.syraria.wjnxmsl.fileupload.CartoonResultActivity
class ZNXBSJKEHClosure8x1(val owner: CartoonResultActivity) : () -> Unit {
    override fun invoke() {
        owner.saveCurrent()
    }
}
