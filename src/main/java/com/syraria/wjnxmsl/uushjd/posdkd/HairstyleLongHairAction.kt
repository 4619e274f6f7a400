/*
 * No-argument callback that sets the held activity's pictureType to 2 and then calls refreshImage
 * on it.
 */
package com.syraria.wjnxmsl.uushjd.posdkd

import com.syraria.wjnxmsl.fileupload.PicturePreviewActivity
import kotlin.jvm.internal.Lambda

class HairstyleLongHairAction(private val activity: PicturePreviewActivity) :
    Lambda<Unit>(0), () -> Unit {
    override fun invoke() {
        activity.pictureType = 2
        activity.refreshImage()
    }
}
