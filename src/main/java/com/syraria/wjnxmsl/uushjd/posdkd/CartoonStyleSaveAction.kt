/*
 * Callable action that only asks the activity to save its style image.
 */
package com.syraria.wjnxmsl.uushjd.posdkd

import com.syraria.wjnxmsl.fileupload.PictureCartoonActivity
class CartoonStyleSaveAction(val activity: PictureCartoonActivity) : () -> Unit {
    override fun invoke() {
        activity.saveStyleImage()
    }
}
