/*
 * Callable action that sets the activity's styleIndex to 1 and then calls reloadImage.
 */
package com.syraria.wjnxmsl.uushjd.posdkd

import com.syraria.wjnxmsl.fileupload.PictureCartoonActivity
class CartoonStylePixarAction(val activity: PictureCartoonActivity) : () -> Unit {
    override fun invoke() {
        activity.styleIndex = 1
        activity.reloadImage()
    }
}
