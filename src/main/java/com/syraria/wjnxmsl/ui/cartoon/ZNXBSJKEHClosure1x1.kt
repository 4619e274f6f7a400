package com.syraria.wjnxmsl.ui.cartoon

class ZNXBSJKEHClosure1x1(val owner: CartoonResultActivity) : () -> Unit {
    override fun invoke() {
        owner.setSelectIndex(5)
        owner.loadPicture()
    }
}
