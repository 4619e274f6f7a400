/*
 * Callable action that sets the activity's styleIndex to 7 and then calls reloadImage.
 */
package com.syraria.wjnxmsl.uushjd.posdkd

import com.syraria.wjnxmsl.fileupload.PictureCartoonActivity
class CartoonStyleUkiyoeAction(val activity: PictureCartoonActivity) : () -> Unit {
    override fun invoke() {
        activity.styleIndex = 7
        activity.reloadImage()
    }
}
