/*
 * Callable that selects index 1 on the activity, then reloads its picture, in that order.
 */
package com.syraria.wjnxmsl.ui.cartoon

import com.syraria.wjnxmsl.fileupload.CartoonResultActivity
class JpCartoonHeadAction(val owner: CartoonResultActivity) : () -> Unit {
    override fun invoke() {
        owner.setSelectIndex(1)
        owner.loadPicture()
    }
}
