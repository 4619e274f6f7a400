/*
 * Callable that selects index 5 on the activity, then reloads its picture, in that order.
 */
package com.syraria.wjnxmsl.ui.cartoon

import com.syraria.wjnxmsl.fileupload.CartoonResultActivity
class TcCartoonAction(val owner: CartoonResultActivity) : () -> Unit {
    override fun invoke() {
        owner.setSelectIndex(5)
        owner.loadPicture()
    }
}
