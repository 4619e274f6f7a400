/*
 * Callable that sets the activity's selection to index 0, then reloads its picture.
 */
package com.syraria.wjnxmsl.ui.cartoon

import com.syraria.wjnxmsl.fileupload.CartoonResultActivity
class CartoonOriginalAction(val owner: CartoonResultActivity) : () -> Unit {
    override fun invoke() {
        owner.setSelectIndex(0)
        owner.loadPicture()
    }
}
