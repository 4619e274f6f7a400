/*
 * Callable that passes straight to the activity's saveCurrent and changes no selection.
 */
package com.syraria.wjnxmsl.ui.cartoon

import com.syraria.wjnxmsl.fileupload.CartoonResultActivity
class SaveCartoonAction(val owner: CartoonResultActivity) : () -> Unit {
    override fun invoke() {
        owner.saveCurrent()
    }
}
