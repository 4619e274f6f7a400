/*
 * No-argument callback that sets the held activity's pictureType to 0 and then calls refreshImage
 * on it.
 */
package com.syraria.wjnxmsl.uushjd.posdkd

import com.syraria.wjnxmsl.fileupload.PicturePreviewActivity
import kotlin.jvm.internal.Lambda

class HairstyleOriginalAction(private val activity: PicturePreviewActivity) :
    Lambda<Unit>(0), () -> Unit {
    override fun invoke() {
        activity.pictureType = 0
        activity.refreshImage()
    }
}
