/*
 * Callable that selects index 2 on the activity, then reloads its picture, in that order.
 */
package com.syraria.wjnxmsl.ui.cartoon

import com.syraria.wjnxmsl.fileupload.CartoonResultActivity
class JpCartoonAction(val owner: CartoonResultActivity) : () -> Unit {
    override fun invoke() {
        owner.setSelectIndex(2)
        owner.loadPicture()
    }
}
