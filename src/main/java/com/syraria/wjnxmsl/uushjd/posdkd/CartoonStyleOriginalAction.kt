/*
 * Callable action that sets the activity's styleIndex to 0 and then calls reloadImage.
 */
package com.syraria.wjnxmsl.uushjd.posdkd

import com.syraria.wjnxmsl.fileupload.PictureCartoonActivity
class CartoonStyleOriginalAction(val activity: PictureCartoonActivity) : () -> Unit {
    override fun invoke() {
        activity.styleIndex = 0
        activity.reloadImage()
    }
}
