/*
 * Callable that selects index 4 on the activity, then reloads its picture, in that order.
 */
package com.syraria.wjnxmsl.ui.cartoon

import com.syraria.wjnxmsl.fileupload.CartoonResultActivity
class ClassicCartoonAction(val owner: CartoonResultActivity) : () -> Unit {
    override fun invoke() {
        owner.setSelectIndex(4)
        owner.loadPicture()
    }
}
