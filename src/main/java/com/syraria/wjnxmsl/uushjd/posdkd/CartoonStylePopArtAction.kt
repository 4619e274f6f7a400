/*
 * Callable action that sets the activity's styleIndex to 6 and then calls reloadImage.
 */
package com.syraria.wjnxmsl.uushjd.posdkd

import com.syraria.wjnxmsl.fileupload.PictureCartoonActivity
class CartoonStylePopArtAction(val activity: PictureCartoonActivity) : () -> Unit {
    override fun invoke() {
        activity.styleIndex = 6
        activity.reloadImage()
    }
}
