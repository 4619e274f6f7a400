package com.syraria.wjnxmsl.ui.cartoon

class ZNXBSJKEHClosure8x1(val owner: CartoonResultActivity) : () -> Unit {
    override fun invoke() {
        owner.saveImage()
    }
}
