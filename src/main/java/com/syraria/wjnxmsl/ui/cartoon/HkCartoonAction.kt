/*
 * Callable that selects index 3 on the activity, then reloads its picture, in that order.
 */
package com.syraria.wjnxmsl.ui.cartoon

import com.syraria.wjnxmsl.fileupload.CartoonResultActivity
class HkCartoonAction(val owner: CartoonResultActivity) : () -> Unit {
    override fun invoke() {
        owner.setSelectIndex(3)
        owner.loadPicture()
    }
}
