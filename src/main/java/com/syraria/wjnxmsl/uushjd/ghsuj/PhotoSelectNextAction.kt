/*
 * Wraps a PhotoSelectActivity as a no-argument callback that calls
 * PhotoSelectActivity.goNextStatic with that activity.
 */
package com.syraria.wjnxmsl.uushjd.ghsuj

import com.syraria.wjnxmsl.uushjd.gridpicker.PhotoSelectActivity
import kotlin.jvm.internal.Lambda

class PhotoSelectNextAction(private val activity: PhotoSelectActivity) :
    Lambda<Unit>(0), () -> Unit {
    override fun invoke() {
        PhotoSelectActivity.goNextStatic(activity)
    }
}
