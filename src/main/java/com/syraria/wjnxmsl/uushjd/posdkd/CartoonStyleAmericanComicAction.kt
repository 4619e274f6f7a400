/*
 * Callable action that sets the activity's styleIndex to 5 and then calls reloadImage.
 */
package com.syraria.wjnxmsl.uushjd.posdkd

import com.syraria.wjnxmsl.fileupload.PictureCartoonActivity
class CartoonStyleAmericanComicAction(val activity: PictureCartoonActivity) : () -> Unit {
    override fun invoke() {
        activity.styleIndex = 5
        activity.reloadImage()
    }
}
